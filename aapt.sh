# Makes R from src/main/res and the support AARs' resources, and unpacks the AARs' classes
# (androidx.test's, which Robolectric needs, into the test classes).
set -e
t=target S= P=
for a in $t/aar/*.aar; do
  d=${a%.aar}; unzip -qo "$a" -d "$d"; unzip -qo "$d/classes.jar" -d $t/classes
  if [ -d "$d/res" ]; then
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  fi
done
for a in $t/test-aar/*.aar; do
  d=${a%.aar}; unzip -qo "$a" -d "$d"; unzip -qo "$d/classes.jar" -d $t/test-classes
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res -A src/main/assets $S -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${P#:}" -F $t/resources.ap_
