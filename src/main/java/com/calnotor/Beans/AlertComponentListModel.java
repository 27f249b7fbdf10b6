/*
 * Read-only holder whose single title starts as an empty string, not null.
 */
package com.calnotor.Beans;

import java.io.Serializable;

/** One entry of a pick list. */
public class AlertComponentListModel implements Serializable {
    private String titleName = "";

    public String getTitleName() {
        return titleName;
    }
}
