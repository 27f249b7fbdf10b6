#!/usr/bin/env bash
# Build step of pom.xml (generate-sources): unpacks the AARs Maven fetched, puts their classes on the
# class path (target/classes, test AARs in target/test-classes), and has Debian's aapt make R for the
# app and each library package, plus the resources apk and the config Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target X=$PWD/target/aar/x
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$X" "$T/generated-sources/r"; mkdir -p "$X" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=() pkgs=()
for kind in main test; do
  dest=$T/classes; [ $kind = test ] && dest=$T/test-classes
  for aar in "$T"/aar/$kind/*.aar; do
    d=$X/$(basename "$aar" .aar); unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest"; done
    [ $kind = test ] && continue
    # Amplify's res/navigation serves only its developer menu, which aapt v1 cannot read.
    rm -rf "$d/res/navigation" "$d/res/layout/activity_dev_menu.xml"
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec perl -pi -e 's#<id name="([^"]*)"[^/]*/>#<item type="id" name="$1"/>#g;
        s{<attr\b[^>]*>}{my $t = $&; $t =~ s/\s*format="[^"]*"// if $t =~ /name="android:/; $t}ge' {} +
      find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
      res+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
M=$PWD/src/main/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M "$M" -I "$FW" -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$T/generated-sources/r" -F "$T/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.calnotor\n' \
  "$M" "$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
