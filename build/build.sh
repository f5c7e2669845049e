#!/bin/bash
# Builds the app's classes and resources into target/: unpacks the AARs that Maven resolved, runs aapt
# (R classes and target/resources.ap_), compiles Kotlin (with the Android Extensions plugin) and then Java
# (with the ARouter processor). Every file under a path listed in build/excluded.txt stays out.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$(pwd)
T=$ROOT/target
PKG=com.cylerix.android.skylauncher
R_PACKAGES="com.syvitia.android.iggim:com.syvitia.im.core:com.syvitia.app.framework.wl:com.syvitia.app.common:com.syvitia.android.adlib2:com.syvitia.android.sdk.gamecenter:com.syvitia.libs.statistics"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
CP=$(cat $T/classpath.txt)
TEST_CP=$(cat $T/test-classpath.txt)
mkdir -p $T/classes $T/test-classes/com/android/tools $T/aar $T/generated-sources/r $T/generated-sources/annotations

# 1. AARs: classes into target/classes, res dirs and packages for aapt
RES_ARGS=()
JARS=()
for f in ${TEST_CP//:/ }; do
  case $f in
    *.aar)
      d=$T/aar/$(basename "$f" .aar)
      if [ ! -d "$d" ]; then
        mkdir -p "$d" && unzip -qo "$f" -d "$d"
        [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
        for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'; done
        # aapt v1 refuses a format on a redefined android: attribute
        [ -d "$d/res/values" ] && sed -i -E 's/(<attr name="android:[A-Za-z]+") format="[^"]*"/\1/' "$d"/res/values/*.xml
      fi
      if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && [[ " $CP " == *"$f"* || ":$CP:" == *":$f:"* ]]; then
        RES_ARGS+=(-S "$d/res")
        R_PACKAGES="$R_PACKAGES:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
      fi;;
  esac
done
for f in ${CP//:/ }; do case $f in *.jar) JARS+=("$f");; esac; done
JAR_CP=$(IFS=:; echo "${JARS[*]}")

# 2. resources
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res \
  "${RES_ARGS[@]}" "${ASSETS[@]}" -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$R_PACKAGES" \
  -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=
PROPS

# 3. sources, less the excluded paths
grep -v '^\s*#' build/excluded.txt | sed '/^\s*$/d' | sed 's/\s.*//' > $T/excluded.lst || true
find src/main/java stubs/java -type f \( -name '*.kt' -o -name '*.java' \) 2>/dev/null | sort \
  | grep -v -F -f $T/excluded.lst > $T/sources.lst || true
find $T/generated-sources/r -name '*.java' >> $T/sources.lst
grep '\.kt$' $T/sources.lst > $T/kt.lst || true
grep '\.java$' $T/sources.lst > $T/java.lst || true

# 4. Kotlin. android-all marks platform nullability with android.annotation; in the SDK the code was written
# against they are "recently" nullable, which Kotlin only warns about: the same here.
if [ -s $T/kt.lst ]; then
  KOTLINC_CP=$(tr ':' '\n' <<<"$CP" | grep -E 'kotlin-(compiler-embeddable|stdlib|script-runtime|reflect|daemon-embeddable)-[0-9]|trove4j|annotations-13' | paste -sd:)
  EXT=$(tr ':' '\n' <<<"$CP" | grep 'kotlin-android-extensions-[0-9]')
  java -Xmx3g -cp "$KOTLINC_CP" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -jvm-target 17 -no-stdlib -no-reflect \
    -nowarn -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:warn \
    -cp "$T/classes:$JAR_CP" -d $T/kotlin-classes \
    -Xplugin="$EXT" \
    -P "plugin:org.jetbrains.kotlin.android:package=$PKG,plugin:org.jetbrains.kotlin.android:variant=main;$ROOT/src/main/res,plugin:org.jetbrains.kotlin.android:experimental=true" \
    @$T/sources.lst
  # kotlinc's output goes elsewhere first: with -d on its class path it can't reach some nested library
  # classes there (OkDownload's DownloadTask.Builder)
  cp -r $T/kotlin-classes/. $T/classes/
fi

# 5. Java, with the ARouter processor over the Java sources and the Kotlin routed classes
KT_ROUTED=$( (xargs -r grep -l '@Route\|@Autowired' < $T/kt.lst || true) | while read -r f; do
  p=$(sed -n 's/^package \([^ ;]*\).*/\1/p' "$f" | head -1)
  echo "$p.$(basename "$f" .kt)"
done | sort -u)
javac -nowarn -encoding UTF-8 -d $T/classes -s $T/generated-sources/annotations -cp "$T/classes:$JAR_CP" \
  -processor com.alibaba.android.arouter.compiler.processor.RouteProcessor,com.alibaba.android.arouter.compiler.processor.AutowiredProcessor,com.alibaba.android.arouter.compiler.processor.InterceptorProcessor \
  -AAROUTER_MODULE_NAME=app -Xmaxerrs 1000 @$T/java.lst $KT_ROUTED

# 6. ARouter's generated route classes, listed for the app to register at start (no dex to scan here)
(cd $T/classes && ls com/alibaba/android/arouter/routes/*.class 2>/dev/null | sed 's/\.class$//; s#/#.#g') > $T/classes/arouter_routes.txt || true
