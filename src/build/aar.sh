#!/bin/bash
# Runs in generate-sources, after maven-dependency-plugin copied every AAR to target/aar/<scope>/<artifactId>.aar:
# puts each AAR's classes on the class path and links one resource APK (target/resources.ap_) with aapt2.
set -euo pipefail
T=target FW=/usr/share/android-framework-res/framework-res.apk
AAPT2=${AAPT2:-/usr/lib/android-sdk/build-tools/debian/aapt2}   # from Debian package "aapt"
rm -rf $T/aar-x $T/flat $T/aapt-r && mkdir -p $T/aar-x $T/flat $T/aapt-r $T/classes $T/test-classes
for a in $T/aar/*/*.aar; do
  d=$T/aar-x/$(basename "$a" .aar); unzip -qo "$a" -d "$d"
  c=$T/classes; [[ $a == $T/aar/test/* ]] && c=$T/test-classes
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $c
done
# framework-res.apk is API 29; androidx.core >= 1.7 references android:attr/lStar (API 31): drop it
find $T/aar-x -path '*/res/values*/*.xml' -exec sed -i '/name="android:lStar"/d' {} +
for r in $T/aar-x/*/res; do $AAPT2 compile --dir "$r" -o $T/flat/lib-$(basename $(dirname "$r")).zip; done
$AAPT2 compile --dir src/main/res -o $T/flat/app.zip
P=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar-x/*/AndroidManifest.xml | sort -u | paste -sd:)
$AAPT2 link -o $T/resources.ap_ -I $FW --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  $T/flat/lib-*.zip -R $T/flat/app.zip --java $T/aapt-r --custom-package ${P%%:*} --extra-packages ${P#*:}
# R classes for the AAR packages only (the app keeps its checked-in R.java)
"$JAVA_HOME/bin/javac" -nowarn -d $T/classes $(find $T/aapt-r -name R.java)
