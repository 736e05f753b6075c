#!/usr/bin/env bash
# Run by Maven before compiling: puts each AAR's classes on the class path, links the app's resources with
# Capacitor's and the AARs' through aapt2 (R classes and target/resources.ap_), and points Robolectric at them.
set -euo pipefail
T=target
CAP=node_modules/@capacitor/android/capacitor/src/main
rm -rf $T/aar-x $T/res-flat
mkdir -p $T/aar-x $T/res-flat $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
libs=()
pkgs=com.getcapacitor.android
for aar in $T/aar/*.aar; do
    n=$(basename "$aar" .aar)
    d=$T/aar-x/$n
    unzip -qo "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $T/classes; fi
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
        aapt2 compile --dir "$d/res" -o "$T/res-flat/$n.zip"
        libs+=(-R "$T/res-flat/$n.zip")
        p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        # androidx.coordinatorlayout's R is src/main/java/androidx/coordinatorlayout/R.java (ids fixed by public.xml)
        if [ "$p" != androidx.coordinatorlayout ]; then pkgs+=":$p"; fi
    fi
done
aapt2 compile --dir $CAP/res -o $T/res-flat/capacitor.zip
aapt2 compile --dir src/main/res -o $T/res-flat/app.zip
aapt2 link -o $T/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk \
    --manifest src/main/AndroidManifest.xml "${libs[@]}" -R $T/res-flat/capacitor.zip -R $T/res-flat/app.zip \
    -A $CAP/assets --auto-add-overlay --non-final-ids --java $T/generated-sources/r --extra-packages "$pkgs"
printf 'android_resource_apk=%s\nandroid_custom_package=com.raldetro.partner\n' "$PWD/$T/resources.ap_" \
    > $T/test-classes/com/android/tools/test_config.properties
