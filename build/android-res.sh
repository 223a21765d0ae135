#!/usr/bin/env bash
# Build step for Maven (generate-sources): unpacks the Android libraries (AARs) that
# dependency:copy-dependencies put in target/aar, puts their classes on the class path
# (target/classes), and runs Debian's aapt over the app's res and theirs to make R for the app
# and for each library package, plus the resource package (resources.ap_) that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-$PWD/target}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/generated-sources/r" "$T/classes/com/android/tools"
res_args=() ; packages=()
for aar in "$T"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar-x/$name"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*'
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # The API 29 framework that aapt links against knows no newer qualifiers or attributes.
        find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)$' -exec rm -rf {} +
        # androidx.core reads ColorStateListItem_android_lStar: an attribute of the app's own
        # of that name keeps the field, never set, so the code takes its fallback.
        { grep -rl 'android:lStar' "$dir/res" || true; } | xargs -r sed -i \
            -e 's|<attr name="android:lStar"\s*/>|<attr name="android_lStar" format="float"/>|' \
            -e 's| android:lStar="[^"]*"||g'
        # aapt 1 takes ids as items, and no format on the framework's own attributes.
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i \
            -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
            -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
        # ...and wants a forward reference to an id to declare it.
        find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$FRAMEWORK" --extra-packages "$extra" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.example.myapplication
PROPS
