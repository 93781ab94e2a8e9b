#!/usr/bin/env bash
# Build step run by Maven in process-sources: compiles the Kotlin sources (with the Kotlin Android
# Extensions plugin) against the Java sources, R and the class path, into target/classes.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
K=$T/kotlinc
out=$T/kotlin-classes
mapfile -t files < <(find src/main/java -name '*.kt' | sort)
[ ${#files[@]} = 0 ] && exit 0
rm -rf $out; mkdir -p $out
plugin=$(ls $K/kotlin-android-extensions-*.jar)
java -Xmx2g -cp "$(ls $K/*.jar | grep -v kotlin-android-extensions | tr '\n' ':')" \
  org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
  -no-stdlib -no-reflect -jvm-target 1.8 -Xskip-metadata-version-check \
  -Xnullability-annotations=@android.annotation:warn -nowarn \
  -Xplugin="$plugin" \
  -P plugin:org.jetbrains.kotlin.android:package=com.dravitec.supplyapply \
  -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" \
  -classpath "$T/classes:$(cat $T/classpath.txt)" -d $out \
  "${files[@]}" $(find src/main/java stubs/src $T/generated-sources/r -name '*.java' 2>/dev/null)
cp -r $out/. $T/classes/
