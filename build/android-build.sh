#!/usr/bin/env bash
# Android steps that Maven has no plugin for, run in generate-sources:
# Takes the build folder (default target) as its argument.
# 1. copies src/main/java less build/excluded-sources.txt (or the list that $EXCLUDED_SOURCES names)
#    into target/main-src, which is what compiles;
# 2. unpacks the AARs: classes into target/classes (test-only ones into target/test-classes);
# 3. compiles and links every AAR's res and src/main/res with Debian's aapt2 into target/resources.ap_
#    and the R classes in target/generated-sources/aapt;
# 4. writes the test config that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

rm -rf $T/main-src && cp -r src/main/java $T/main-src
{ grep -v '^\s*\(#\|$\)' "${EXCLUDED_SOURCES:-build/excluded-sources.txt}" || true; } | while read -r f; do rm -f "$T/main-src/$f"; done

mkdir -p $T/classes $T/test-classes $T/aar $T/res-zip
stamp=$T/aar/.stamp
list=$(ls $T/aar-files/main/*.aar $T/aar-files/test/*.aar 2>/dev/null | sort)
if [ ! -f $stamp ] || [ "$(cat $stamp)" != "$list" ]; then
  rm -rf $T/aar/* $T/res-zip/*
  for aar in $T/aar-files/test/*.aar; do
    name=$(basename "$aar" .aar); out=$T/aar/$name
    dest=$T/test-classes
    [ -f "$T/aar-files/main/$name.aar" ] && dest=$T/classes
    mkdir -p "$out" && unzip -qo "$aar" -d "$out"
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d $dest; fi
    done
    rm -f $dest/META-INF/MANIFEST.MF $dest/META-INF/*.SF $dest/META-INF/*.RSA $dest/META-INF/*.DSA
    if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
      aapt2 compile --dir "$out/res" -o $T/res-zip/$name.zip
    fi
  done
  echo "$list" > $stamp
fi

mkdir -p $T/assets
for a in $T/aar/*/assets; do [ -d "$a" ] && cp -r "$a"/. $T/assets/; done
if [ -d src/main/assets ]; then cp -r src/main/assets/. $T/assets/; fi
packages=$(for m in $T/aar/*/AndroidManifest.xml; do
  if [ -f $T/res-zip/$(basename "$(dirname "$m")").zip ]; then sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1; fi
done | sort -u | paste -sd: -)

aapt2 compile --dir src/main/res -o $T/app-res.zip
rm -rf $T/generated-sources/aapt && mkdir -p $T/generated-sources/aapt
libs=(); for z in $T/res-zip/*.zip; do libs+=(-R "$z"); done
aapt2 link -I $FRAMEWORK --manifest src/main/AndroidManifest.xml -A $T/assets --auto-add-overlay \
  "${libs[@]}" -R $T/app-res.zip --java $T/generated-sources/aapt --extra-packages "$packages" \
  -o $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_custom_package=com.wellavio.SinarLife
PROPS
