#!/usr/bin/env bash
# Run by the pom in generate-sources: puts the classes of each AAR that maven-dependency-plugin
# copied on the class path (test-only ones on the test class path), then has Debian's aapt make
# R for the app and for each AAR with resources, and the resource apk that Robolectric loads.
set -e
t=target
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=() packages=()
for aar in $t/aars/*.aar $t/test-aars/*.aar; do
  name=$(basename "$aar" .aar) dir=$t/classes
  case $aar in $t/test-aars/*) [ -e $t/aars/$name.aar ] && continue; dir=$t/test-classes;; esac
  rm -rf $t/aar/$name && unzip -qo "$aar" -d $t/aar/$name
  [ -f $t/aar/$name/classes.jar ] && unzip -qo $t/aar/$name/classes.jar -d $dir
  if [ $dir = $t/classes ] && [ -n "$(ls -A $t/aar/$name/res 2>/dev/null)" ]; then
    res+=(-S $t/aar/$name/res)
    packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/aar/$name/AndroidManifest.xml))
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=zeal.scan.remove
END
