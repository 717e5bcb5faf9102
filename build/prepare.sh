#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class paths
# (target/classes for the SDK's, target/test-classes for the test libraries') and makes R with aapt.
set -euo pipefail
AAPT=${1:-aapt}
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
for aar in $T/aars/*.aar; do
  d=${aar%.aar}
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    case "$(basename "$d")" in
      androidx.test.*) out=$T/test-classes ;;
      *) out=$T/classes ;;
    esac
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$out"
    done
    touch "$d"
  fi
done
A=$T/aars
$AAPT package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res \
  -S $A/com.android.support.design/res -S $A/com.android.support.appcompat-v7/res \
  -S $A/com.android.support.cardview-v7/res -S $A/com.android.support.coordinatorlayout/res \
  -S $A/com.android.support.recyclerview-v7/res -S $A/com.android.support.support-compat/res \
  -S $A/com.android.support.transition/res -S $A/com.airbnb.android.lottie/res --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_ \
  --extra-packages android.support.design:android.support.v7.appcompat:android.support.compat:android.support.v7.recyclerview:android.support.coordinatorlayout:android.support.transition:android.support.v7.cardview:com.airbnb.lottie
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.alralin.nounsdk.noun_lite
PROPS
