#!/bin/bash
# Unpacks the AARs that Maven copied (their classes go on the class paths, their res/ into aapt), runs Debian's
# aapt to make R and the resource package, and writes Robolectric's test_config.properties.
# Usage: prepare.sh <project dir> <build dir>
set -e
base="$1"; out="$2"
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r" "$out/aar-x"

# unpack <aar folder> <classes folder>: prints each unpacked AAR folder
unpack() {
  [ -d "$1" ] || return 0
  find "$1" -name '*.aar' | sort | while read -r aar; do
    rel="${aar#$1/}"
    dir="$out/aar-x/${rel%.aar}"
    if [ "$1" != "$out/aars" ] && [ -f "$out/aars/$rel" ]; then continue; fi
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
      done
      rm -rf "$2/META-INF"
    fi
    echo "$dir"
  done
}

main_aars=$(unpack "$out/aars" "$out/classes")
unpack "$out/aars-test" "$out/test-classes" > /dev/null

args=(-S "$base/src/main/res")
pkgs=()
for dir in $main_aars; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && args+=(-S "$dir/res")
  [ -d "$dir/assets" ] && args+=(-A "$dir/assets")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -d "$dir/res" ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")

aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk "${args[@]}" \
  ${extra:+--extra-packages "$extra"} -J "$out/generated-sources/r" -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=org.bratano.app
PROPS
