/*
 * Reads the driver object of a local JSON file and returns its id and token, or null on any
 * failure.
 */
package signin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Stand-in for the driver sign-in service, which is not rebuilt here: it signs in the driver of
 * the backend stand-in's data file (stubs/backend/data.json) and answers with that driver's id
 * and session token.
 */
public class DriverSignIn {

    /** The signed-in driver's id and token, or null when the sign-in fails. */
    public static String[] signIn() {
        try (Reader reader = new FileReader("stubs/backend/data.json")) {
            JsonObject driver = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("driver");
            return new String[]{driver.get("id").getAsString(), driver.get("token").getAsString()};
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
