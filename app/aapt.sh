#!/bin/sh
# Makes R.java (for the app, com.renlenor.purebiz and each library with resources; all share the
# same constant ids) and the resource apk that Robolectric reads, with Debian's aapt against the
# framework resources of android-framework-res.
set -e
app=$(cd "$(dirname "$0")" && pwd)
main=$app/../src/main
libs=$app/../libs/target
out=$app/target
mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay \
    -M "$main/AndroidManifest.xml" \
    -S "$main/res" $(sed 's/^/-S /' "$libs/res-dirs.txt") \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "com.renlenor.purebiz:$(paste -sd: "$libs/packages.txt")" \
    -J "$out/generated-sources/r" \
    -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.renlenor.mybuilder
PROPS
