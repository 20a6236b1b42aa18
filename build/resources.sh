#!/usr/bin/env bash
# Run by Maven (antrun) in generate-sources with the jetifier's class path as $1: jetifies the SmartRefreshLayout
# AARs, puts every AAR's classes on the class path, makes R and the resources apk with aapt, and writes
# the file that tells Robolectric where they are.
set -euo pipefail
t=target
rm -rf $t/aar && mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
jetify=()
for aar in $t/aars/compile/refresh-*.aar; do jetify+=("$aar" "$t/aar/$(basename "$aar")"); done
java -cp "$1" build/Jetify.java "${jetify[@]}"
res=() pkgs=()
for scope in compile runtime test; do
  for aar in $t/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ -e "$t/aar/$name.aar" ] && aar=$t/aar/$name.aar
    unzip -qo "$aar" -d "$t/aar/$name"
    if [ $scope = test ]; then out=$t/test-classes; else out=$t/classes; fi
    [ -f "$t/aar/$name/classes.jar" ] && unzip -qqo "$t/aar/$name/classes.jar" -d $out -x 'META-INF/*'
    [ $scope = test ] && continue
    pkgs+=("$(grep -o 'package="[^"]*"' "$t/aar/$name/AndroidManifest.xml" | cut -d'"' -f2)")
    if [ -d "$t/aar/$name/res" ]; then
      find "$t/aar/$name/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      res+=(-S "$t/aar/$name/res")
    fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.elredex.swts
PROPS
