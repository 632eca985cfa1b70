#!/usr/bin/env bash
# Called by Maven (pom.xml). Unpacks the AARs that maven-dependency-plugin copied to target/aars/.
#   main FRAMEWORK_RES: runs aapt over the app's and the libraries' resources, writing R.java for
#     each package and target/resources.ap_, and puts the libraries' classes into target/classes.
#   test: puts the test-only AARs' classes (androidx.test) into target/test-classes.
set -euo pipefail
mode=$1
out=target/aars/$mode-unpacked
rm -rf "$out"
mkdir -p "$out"
for aar in target/aars/"$mode"/*.aar; do
    dir=$out/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
done

classes=target/classes
if [ "$mode" = test ]; then
    classes=target/test-classes
else
    res=(-S src/main/res)
    packages=()
    for dir in "$out"/*/; do
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    done
    mkdir -p target/generated-sources/r
    aapt package -f -m --auto-add-overlay --no-version-vectors \
        -M src/main/AndroidManifest.xml -I "$2" "${res[@]}" \
        --extra-packages "$(IFS=:; echo "${packages[*]}")" \
        -J target/generated-sources/r -F target/resources.ap_
fi
mkdir -p "$classes"
for dir in "$out"/*/; do
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
done
exit 0
