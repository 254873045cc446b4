#!/bin/bash
# Links app + library resources with Debian's aapt, generates R classes, writes Robolectric's test config.
set -e
t=$1
libs=(); pkgs=()
for f in "$t"/aar-files/*.aar; do
  d="$t/aar/$(basename "$f" .aar)"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  # Debian's aapt knows <item type="id"> but not the newer <id> tag
  [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes" -x 'META-INF/*'
done
for d in "$t"/aar/*/; do
  [ -d "$d/res" ] && libs+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -s "$d/R.txt" ] && pkgs+=("$p")
done
for f in "$t"/aar-test/*.aar; do
  [ -f "$f" ] || continue
  unzip -p "$f" classes.jar > "$t/tmp.jar" && unzip -qo "$t/tmp.jar" -d "$t/test-classes" -x 'META-INF/*'
done
pkgs+=(com.belvafen.walker.circlerefresh)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${libs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.mobile.traffic
P
