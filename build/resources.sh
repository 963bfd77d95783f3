#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs onto the class path, compiles the AARs' and the
# app's resources with aapt2 and links them into target/aapt/app.ap_ and R.java, and writes the
# test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK="$1"
T=target
rm -rf $T/aapt $T/generated-sources/aapt
mkdir -p $T/aar $T/classes $T/aapt/flat $T/aapt/stub/res/values $T/generated-sources/aapt $T/test-classes/com/android/tools

# 1. AARs: classes onto the class path, resources into the link
packages=()
overlays=()
for aar in $T/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes -x 'META-INF/*'
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o $T/aapt/flat/lib-$name.zip
    overlays+=(-R $T/aapt/flat/lib-$name.zip)
  fi
done

# 2. android:attr/lStar (API 31) that Debian's API 29 framework-res lacks
cat > $T/aapt/stub/AndroidManifest.xml <<'X'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
X
cat > $T/aapt/stub/res/values/public.xml <<'X'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
</resources>
X
aapt package -f -x -M $T/aapt/stub/AndroidManifest.xml -S $T/aapt/stub/res -F $T/aapt/framework-stub.apk

# 3. the app's resources, linked last so that they win
aapt2 compile --dir src/main/res -o $T/aapt/app-res.zip
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -o $T/aapt/app.ap_ -I "$FRAMEWORK" -I $T/aapt/framework-stub.apk \
  --manifest src/main/AndroidManifest.xml --java $T/generated-sources/aapt \
  --custom-package com.vallavan.app --extra-packages "$extra" \
  --auto-add-overlay "${overlays[@]}" -R $T/aapt/app-res.zip

# 4. where Robolectric finds them
base=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<X
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$T/aapt/app.ap_
android_custom_package=com.vallavan.app
X
