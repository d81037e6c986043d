#!/usr/bin/env bash
# Run by the build (generate-sources): unpacks the AARs that maven-dependency-plugin copied into
# target/aars/{main,test}, puts their classes on the class paths, and makes R and the packaged
# resources (target/resources.ap_) with aapt; then points Robolectric at the packaged resources.
# Usage: android-resources.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
base=$(cd "$target/.." && pwd)
unpacked=$target/aars/unpacked
gen=$target/generated-sources/r
rm -rf "$unpacked" "$gen"
mkdir -p "$unpacked" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

# unzip exits 11 when a pattern matches nothing (a jar without META-INF): not an error here.
unjar() { unzip -qqo "$1" -x 'META-INF/*' -d "$2" 2>/dev/null || [ $? -eq 11 ]; }

res_args=()
packages=()
for aar in "$target"/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    unzip -qo "$aar" -d "$dir"
    if [ -f "$target/aars/main/$name.aar" ]; then
        classes=$target/classes
        [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    else
        classes=$target/test-classes
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unjar "$jar" "$classes"
    done
done

extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
    -I "$framework" -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"
# The sources hold com.dorvoza.walkweilv.Manifest already.
rm -f "$gen/com/dorvoza/walkweilv/Manifest.java"

# The manifest named beside the resources: Robolectric registers the receivers that it declares.
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$target/resources.ap_" "$base/src/main/AndroidManifest.xml" \
    > "$target/test-classes/com/android/tools/test_config.properties"
