#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AARs, makes R with Debian's aapt
# and writes the file that tells Robolectric where the resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
X=$T/aar-x
mkdir -p $T/classes $T/test-classes $T/aapt $T/generated-sources/r
if [ ! -f $X/.done ]; then
  rm -rf $X; mkdir -p $X
  for aar in $T/aars/*.aar; do
    n=$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$X/$n"
    case "$n" in monitor-*|espresso-idling-resource-*) dest=$T/test-classes;; *) dest=$T/classes;; esac
    [ -f "$X/$n/classes.jar" ] && unzip -q -o "$X/$n/classes.jar" -d "$dest"
    for j in "$X/$n"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$dest"; done
    # aapt 1 fixes: the <id name=".."/> shorthand, format on android: attrs, forward @id references
    if [ -d "$X/$n/res" ]; then
      find "$X/$n/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#(<attr )format="[^"]*" (name="android:[^"]*")#\1\2#g; s#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
      find "$X/$n/res" \( -path '*/layout*/*.xml' -o -path '*/menu*/*.xml' -o -path '*/xml*/*.xml' \) -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
  done
  rm -f $T/classes/META-INF/*.SF $T/classes/META-INF/*.RSA $T/classes/META-INF/*.DSA
  touch $X/.done
fi
# the app's resources; aapt 1 has no navigation type, so the graphs go under xml/
rm -rf $T/res-app; cp -r src/main/res $T/res-app
if [ -d $T/res-app/navigation ]; then
  mkdir -p $T/res-app/xml; mv $T/res-app/navigation/*.xml $T/res-app/xml/; rmdir $T/res-app/navigation
fi
find $T/res-app -name '*.xml' -exec sed -i 's#@navigation/#@xml/#g' {} +
S=(-S $T/res-app)
for d in $X/*/res; do [ -n "$(ls -A "$d")" ] && S+=(-S "$d"); done
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
rm -rf $T/generated-sources/r/*
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW "${S[@]}" "${A[@]}" \
  -J $T/generated-sources/r --output-text-symbols $T/aapt -F $T/aapt/resources.ap_
python3 build/rgen.py $T/aapt/R.txt $T/generated-sources/r com.dravitec.supplyapply $X/*/
cp src/main/AndroidManifest.xml $T/aapt/AndroidManifest.xml
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/$T/aapt/AndroidManifest.xml
android_resource_apk=$PWD/$T/aapt/resources.ap_
android_custom_package=com.dorviren.Rape_is_a_Crime
P
