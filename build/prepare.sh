#!/bin/bash
# Build step run by Maven at initialize: unpacks the AARs, stages the sources that are not on
# build/pending.txt, compiles the resources with aapt (one R per package), builds the native stand-ins
# of stubs/native and writes Robolectric's test config.
set -e
PENDING="${1:-build/pending.txt}"
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/aar $T/generated-sources/r $T/native

# 1. AARs: classes onto the class path, res to aapt
for aar in $T/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  d=$T/aar/$name
  if [ ! -e "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes -x 'META-INF/*' || true
    for j in "$d"/libs/*.jar; do { [ -f "$j" ] && unzip -q -o "$j" -d $T/classes -x "META-INF/*" || true; };  done
    touch "$d/.done"
  fi
done

# 2. sources: src/main/java less the pending list, and the Java stand-ins of stubs/java
python3 build/stage.py "$PENDING" $T/staged-src src/main/java stubs/java

# 3. resources and R
RES=(-S src/main/res)
[ -d src/main/assets ] && RES+=(-A src/main/assets)
PKGS=com.android.gmacs:com.dortefen.loginsdk:car.wuba.saas.ui:car.wuba.saas.developer:com.dortefen.action:com.dortefen.android.library:com.dortefen.android.wrtckit:com.dortefen.bangbang.uicomponents
for d in $T/aar/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$PKGS"

# 4. Robolectric finds the app's resources here
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.dortefen.guchejia
P

# 5. native stand-ins: stubs/native/<lib>/*.c -> target/native/lib<lib>.so
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}
for d in stubs/native/*/; do
  [ -d "$d" ] || continue
  lib=$(basename "$d")
  gcc -shared -fPIC -O1 -I"$JH/include" -I"$JH/include/linux" -o "$T/native/lib$lib.so" "$d"*.c
done
# the login module's own fallback (RsaCryptService, Exec): when System.loadLibrary fails, as in a second
# Robolectric sandbox of the same JVM, it copies the library out of the class path's lib/armeabi
mkdir -p $T/classes/lib/armeabi
cp $T/native/libcom_dortefen_uc_rsa.so $T/classes/lib/armeabi/libcom_wuba_uc_rsa.so
cp $T/native/libcom_dortefen_aes_ExecV3_1_0.so $T/classes/lib/armeabi/libcom_wuba_aes_ExecV3_1_0.so

# 6. the stand-in servers' host names and certificate
[ -x stubs/setup.sh ] && bash stubs/setup.sh $T/stubs
exit 0
