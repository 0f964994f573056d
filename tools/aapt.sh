#!/bin/bash
# Unpacks the AARs onto the class path, compiles the app's and the AARs' resources with aapt, writes R for every
# package and the resource APK and test_config.properties that Robolectric reads.
set -e
cd "$(dirname "$0")/.."
T=${1:-target}; RES=${2:-src/main/res}
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools $T/classes
for f in $T/aar-files/*.aar; do
  [ -f "$f" ] || continue
  d=$T/aars/$(basename "$f" .aar)
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -qo "$j" -x 'META-INF/*.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/versions/*' -d $T/classes 2>/dev/null || [ $? = 11 ]; }; done
done
python3 tools/fixres.py $T/aars
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
S=(-S "$RES"); pk=(com.mangalamonline.app com.evvolin.livemidroll)
for d in $T/aars/*/; do
  [ -d "$d/res" ] && S+=(-S "$d/res")
  [ -d "$d/assets" ] && A+=(-A "$d/assets")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ] && pk+=("$p")
done
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" "${A[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$extra" --no-version-vectors
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$(realpath $T)/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.ralvotor.whitelabel
P
