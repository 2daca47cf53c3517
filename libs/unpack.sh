#!/bin/sh
# Unpacks each AAR that Maven copied into target/aar. Their classes (and the jars they carry) are
# merged into target/android-libs.jar for the app module; each library that has resources gets its
# res folder listed in target/res-dirs.txt and its package in target/packages.txt, for aapt.
set -e
cd "$(dirname "$0")/target"
rm -rf unpacked merged
mkdir -p unpacked merged
: > res-dirs.txt
: > packages.txt
for aar in aar/*.aar; do
    dir=unpacked/$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf "../../$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then (cd merged && jar xf "../$jar"); fi
    done
    if [ -s "$dir/R.txt" ] && [ -d "$dir/res" ]; then
        echo "$PWD/$dir/res" >> res-dirs.txt
        sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1 >> packages.txt
    fi
done
rm -rf merged/META-INF
jar cf android-libs.jar -C merged .
