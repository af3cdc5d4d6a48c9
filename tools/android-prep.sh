#!/usr/bin/env bash
# Run by Maven (generate-sources) after dependency:copy-dependencies has put the AAR files in
# target/aar/main (compile+runtime scope) and target/aar/test (test-only).
#  1. unzip each AAR into its own folder; put its classes.jar (+ libs/*.jar) into target/classes
#     (target/test-classes for test-only AARs) -- Maven's output dirs are on its class paths.
#  2. aapt (v1) on the app's res/ plus every AAR's res/ -> R.java for the app package, the
#     extra packages and every AAR package that has resources; and target/resources.ap_,
#     the binary resources Robolectric loads (see test_config.properties).
# Usage: android-prep.sh <basedir> <build-dir> [extra:packages]
set -euo pipefail
basedir=$1 target=$2 extra=${3:-}
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
for t in aapt unzip; do
  command -v $t >/dev/null || { echo "$t missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$fw" ] || { echo "$fw missing: apt-get install -y android-framework-res" >&2; exit 1; }

explode() { # <aar-dir> <classes-dir>
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d"; unzip -qo "$aar" -d "$d"
    # aapt2-only syntax that aapt v1 rejects, in AAR values: <id name=".."/> (no <item type="id">),
    # and format="" on android: attrs inside <declare-styleable> ("has already been defined")
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"( */>|></id>)#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
      # aapt v1 wants the first mention of an id to be "@+id/": forward references fail otherwise
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF"   # keep META-INF/*.kotlin_module: Kotlin needs them
}
# src/main/java less the files that don't compile yet (excluded-sources.txt: one path under
# src/main/java a line; '#' starts a comment) -> target/app-src, the build's source root
src=$target/app-src
rm -rf "$src"; mkdir -p "$src"; cp -r "$basedir/src/main/java/." "$src/"
left=0
if [ -f "$basedir/excluded-sources.txt" ]; then
  while read -r f _; do
    case "$f" in ''|'#'*) continue ;; esac
    if [ -f "$src/$f" ]; then rm -f "$src/$f"; left=$((left + 1)); fi
  done < "$basedir/excluded-sources.txt"
fi
echo "android-prep: $left source files left out (excluded-sources.txt)" >&2

explode "$target/aar/main" "$target/classes"
# ARouter 1.5.2 names android.support.v4 types: rewrite them to androidx, as the Android build's Jetifier does
python3 "$basedir/tools/jetify.py" "$target/classes/com/alibaba/android/arouter"
explode "$target/aar/test" "$target/test-classes"

res_args=(-S "$basedir/src/main/res")      # app first: the leftmost -S wins on conflicts
pkgs=()
[ -n "$extra" ] && pkgs+=(${extra//:/ })
for d in "$target"/aar/main/*/; do
  d=${d%/}
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then               # the library declares resources: it needs its R class
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra_pkgs=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=(); [ -d "$basedir/src/main/assets" ] && assets=(-A "$basedir/src/main/assets")

gen=$target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$basedir/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I "$fw" -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra_pkgs"
echo "android-prep: $(( ${#res_args[@]} / 2 )) res dirs; R classes: $(find "$gen" -name R.java | wc -l)" >&2
