#!/bin/sh
# Build step (exec-maven-plugin, generate-sources): unpacks the support-library AARs that Maven
# copied to target/aar, puts their classes in target/classes and makes R with Debian's aapt.
set -e
T="$1"
A="$T/aar"; X="$T/aar-x"; R="$T/generated-sources/r"
mkdir -p "$X" "$R" "$T/classes"
RES=""; PKGS="com.belnenia.jdialog"
for f in "$A"/*.aar; do
  n=$(basename "$f" .aar)
  d="$X/$n"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES="$RES -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    PKGS="$PKGS:$p"
  fi
done
aapt package -f -m --auto-add-overlay -J "$R" -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$PKGS" -F "$T/resources.ap_"
