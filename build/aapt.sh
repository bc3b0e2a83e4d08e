#!/usr/bin/env bash
# Called by Maven (antrun). "aapt.sh <target> <framework-res.apk>": unpacks the app's AARs into
# <target>/classes and makes R and <target>/resources.ap_ with Debian's aapt.
# "aapt.sh <target> <framework-res.apk> test": unpacks the test AARs into <target>/test-classes and
# writes Robolectric's test_config.properties.
set -euo pipefail
target=$1 framework=$2 kind=${3:-app}
if [ "$kind" = test ]; then classes=$target/test-classes; else classes=$target/classes; fi
mkdir -p "$classes"
res_args=() packages=()
for aar in "$target"/aars/"$kind"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$target/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] || continue
        # exit code 11: the jar has no MANIFEST.MF to leave out
        unzip -qo "$jar" -d "$classes" -x META-INF/MANIFEST.MF >/dev/null || [ $? = 11 ]
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
if [ "$kind" = test ]; then
    mkdir -p "$classes/com/android/tools"
    printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.wellanex.howard\n' \
        "$PWD/src/main/AndroidManifest.xml" "$target/resources.ap_" > "$classes/com/android/tools/test_config.properties"
    exit 0
fi
packages+=(com.meiqia.meiqiasdk)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S stubs/res \
    "${res_args[@]}" "${assets[@]}" -I "$framework" -J "$target/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/resources.ap_"
