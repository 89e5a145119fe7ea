#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs and the apklib that maven-dependency-plugin
# copied to target/aars, then has Debian's aapt make R.java and the resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
aars=$t/aars
unpacked=$t/unpacked
rm -rf "$unpacked" "$t/generated-sources/r" "$t/generated-sources/viewpagerindicator"
mkdir -p "$unpacked" "$t/classes" "$t/test-classes" "$t/generated-sources/r"

res_args=()
while IFS= read -r aar; do
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" 'classes.jar' 'res/*' 'libs/*' -d "$dir" 2>/dev/null || true
    # Test-scope AARs (Robolectric's androidx.test) go to the test class path only.
    case "$aar" in */androidx/test/*) out=$t/test-classes ;; *) out=$t/classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        # Exit code 11: nothing matched, as for a jar without META-INF.
        unzip -q -o "$jar" -x 'META-INF/*' -d "$out" || [ $? -eq 11 ]
    done
    # androidx.core's res clashes with support-compat's; FlexboxLayout needs its classes only.
    case "$aar" in */androidx/*) continue ;; esac
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done < <(find "$aars" -name '*.aar' | sort)

# viewpagerindicator is an apklib: its sources compile with the app, its res goes to aapt.
apklib=$(find "$aars" -name '*.apklib' | head -n 1)
vpi=$unpacked/viewpagerindicator
unzip -q -o "$apklib" 'src/*' 'res/*' -d "$vpi"
mv "$vpi/src" "$t/generated-sources/viewpagerindicator"
# Its private hasDividerBeforeChildAt clashes with a hidden method of the same name in android-all.
sed -i 's/hasDividerBeforeChildAt/hasIcsDividerBeforeChildAt/g' \
    "$t/generated-sources/viewpagerindicator/com/viewpagerindicator/IcsLinearLayout.java"
res_args+=(-S "$vpi/res")

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/app.ap_" \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat:com.viewpagerindicator:com.google.android.flexbox

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/app.ap_
android_custom_package=hk.org.ha.hatouch.uat
EOF
