#!/usr/bin/env bash
# Puts the AAR libraries on the class path (their classes.jar unpacked into target/classes, test-only
# ones into target/test-classes), runs Debian's aapt over the app's and the libraries' resources to make
# R and target/resources.ap_, and writes the file through which Robolectric finds the app.
set -euo pipefail
cd "$(dirname "$0")/.."
t=${1:-target}
mkdir -p $t/aars $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
tr ':' '\n' < $t/aars-main.txt | sort -u > $t/aars-main.list
tr ':' '\n' < $t/aars-test.txt | sort -u > $t/aars-test.list
res=()
unpack() { # aar, classes dir
  local d="$t/aars/$(echo "$1" | sed 's#.*/repository/##; s#[/.]#_#g')"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$1" -d "$d"
  fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2" || true
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  if [ "$2" = "$t/classes" ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
}
while read -r a; do [ -n "$a" ] && unpack "$a" $t/classes; done < $t/aars-main.list
comm -13 $t/aars-main.list $t/aars-test.list | while read -r a; do [ -n "$a" ] && unpack "$a" $t/test-classes; done
rm -rf $t/classes/META-INF
pkgs=android.support.compat:android.support.constraint:android.support.coordinatorlayout:android.support.customtabs
pkgs=$pkgs:android.support.design:android.support.mediacompat:android.support.transition:android.support.v7.appcompat
pkgs=$pkgs:android.support.v7.cardview:android.support.v7.recyclerview:com.balysv.materialripple:com.facebook.common
pkgs=$pkgs:com.facebook.drawee:com.facebook.login:com.facebook.share:com.github.paolorotolo.appintro
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -m -J $t/generated-sources/r \
  --extra-packages $pkgs -F $t/resources.ap_
# The app keeps its own Manifest class (the custom permission's name); aapt's would duplicate it.
rm -f $t/generated-sources/r/com/torsara/mboni/Manifest.java
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd $t && pwd)/resources.ap_
android_custom_package=com.torsara.mboni
PROPS
