#!/usr/bin/env bash
# Android build steps Maven has no plugin for: puts the AARs' classes on the class paths, runs
# Debian's aapt over the app's and the AARs' resources (R classes and the resource apk that
# Robolectric reads), and makes the TLS key of the update service stand-in.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # unpack <aar dir> <class output dir>
    local aar dir
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$target/aar/unpacked/$(basename "$aar" .aar)"
        if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
            rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
            mkdir -p "$2"
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                [ -e "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
            done
        fi
        echo "$dir"
    done
}

mkdir -p "$target/classes" "$target/test-classes" "$target/native"
unpack "$target/aar/test" "$target/test-classes" > /dev/null

res_args=(-S "$base/src/main/res")
packages=()
for dir in $(unpack "$target/aar/main" "$target/classes"); do
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

gen="$target/aapt-gen"
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    "${res_args[@]}" "${assets[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$gen" -F "$target/resources.ap_"
# R.java is rewritten only when it changed, so reruns do not recompile everything.
(cd "$gen" && find . -name R.java) | while read -r r; do
    mkdir -p "$target/generated-sources/r/$(dirname "$r")"
    cmp -s "$gen/$r" "$target/generated-sources/r/$r" || cp "$gen/$r" "$target/generated-sources/r/$r"
done

if [ ! -f "$target/standin-tls.p12" ]; then
    keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
        -dname "CN=www.pgyer.com" -ext "SAN=dns:www.pgyer.com" -storetype PKCS12 \
        -keystore "$target/standin-tls.p12" -storepass changeit -keypass changeit > /dev/null 2>&1
fi
