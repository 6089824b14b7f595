#!/bin/bash
# Run by Maven (pom.xml, generate-sources) from the project root; $1 is a class path holding jetifier-processor.
# Puts the AARs' classes on Maven's class paths, rewrites the support-library AARs to androidx,
# builds R.java and target/whatsup.ap_ with aapt, and tells Robolectric where they are.
set -euo pipefail
shopt -s nullglob
T=$PWD/target A=$PWD/target/aar
mkdir -p "$A/x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

for f in "$A"/main/{ahbottomnavigation,picasso}-*.aar; do
    java -cp "$1" build/Jetify.java "$f" "$f.new"
    mv "$f.new" "$f"
done

# unzip AAR $1 and its classes into $2
unpack() {
    d=$A/x/$(basename "$1" .aar)
    unzip -qo "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do unzip -qo "$j" -d "$2"; done
}

for f in "$A"/test/*.aar; do
    [ -e "$A/main/${f##*/}" ] || unpack "$f" "$T/test-classes"
done

args=() pkgs=com.torvorix
for f in "$A"/main/*.aar; do
    unpack "$f" "$T/classes"
    if [ -d "$d/res" ]; then
        # aapt v1 reads neither <id name=".."/> nor format= on android: attr redeclarations
        v=("$d"/res/values*/*.xml)
        [ ${#v[@]} = 0 ] || sed -i -E 's#<id name=#<item type="id" name=#g
            s#<attr format="[^"]*" (name="android:)#<attr \1#g; s#(<attr name="android:[^"]*") format="[^"]*"#\1#g' "${v[@]}"
        args+=(-S "$d/res")
    fi
    [ -d "$d/assets" ] && args+=(-A "$d/assets")
    [ -s "$d/R.txt" ] && pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${args[@]}" \
    --extra-packages "$pkgs" -J "$T/generated-sources/r" -F "$T/whatsup.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/whatsup.ap_
android_custom_package=com.torvorix.whatsup
END
