#!/bin/bash
# Compiles src/main/res with the unpacked AARs' res into R.java and a resource apk, and puts the
# AARs' classes where javac and the tests find them.
set -e
cd "$(dirname "$0")/.."
T="${1:-target}"
mkdir -p $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
res=() pkgs=()
for f in $T/aar-files/*.aar; do d=$T/aar/$(basename "$f" .aar); [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$f" -d "$d"; }; done
for d in $T/aar/*/; do
  [ -f "$d/classes.jar" ] && (unzip -qo "$d/classes.jar" -d $T/classes -x "META-INF/*")
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
pkgs+=(com.prisario.barcodescan com.prisario.adv)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  $([ -d src/main/assets ] && echo -A src/main/assets) -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=tool.scanner.qrscan.barcodescan
P
