#!/bin/bash
# Makes R for the app and for each unpacked AAR, the resource table Robolectric reads, and puts AAR classes on the class path.
set -e
cd "$(dirname "$0")"
t=${1:-target}
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=(-S src/main/res) pkgs=()
for f in $t/aar/*.aar; do
  a=${f%.aar}; mkdir -p $a; unzip -qo $f -d $a
  [ -f $a/classes.jar ] && unzip -qo $a/classes.jar -d $t/classes
  if [ -d $a/res ] && [ -n "$(ls -A $a/res)" ]; then
    # aapt of Android 10 reads <item type="id"/> but not the newer <id/> tag
    find $a/res -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"( */>|></id>)#<item type="id" name="\1"/>#g' {} +
    res+=(-S $a/res)
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $a/AndroidManifest.xml | head -1))
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id ${extra:+--extra-packages $extra} -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.bilibili.warmsnow
P
