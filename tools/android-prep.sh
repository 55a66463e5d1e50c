#!/usr/bin/env bash
# Unpacks AAR dependencies (copied by maven-dependency-plugin), links resources with aapt into R and a
# resources apk for Robolectric, and generates the protobuf messages of src/main/proto with protoc.
# usage: android-prep.sh BASEDIR BUILD_DIR APP_PACKAGE
set -euo pipefail
BASE=$1; BUILD=$2; PKG=$3
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
OUT=$BUILD/aar; GEN=$BUILD/generated-sources/aapt; PROTO=$BUILD/generated-sources/protobuf; APK=$BUILD/aapt/resources.ap_
rm -rf "$OUT" "$GEN" "$PROTO" "$BUILD/aapt"
mkdir -p "$OUT" "$GEN" "$PROTO" "$BUILD/aapt" "$BUILD/classes" "$BUILD/test-classes/com/android/tools"
RES_ARGS=(); ASSET_ARGS=(); PKGS=()
[ -d "$BASE/src/main/assets" ] && ASSET_ARGS+=(-A "$BASE/src/main/assets")
unpack() {  # $1 = aar file, $2 = classes destination
  local f=$1 dest=$2 n d j
  n=$(basename "$f" .aar); d=$OUT/$n; mkdir -p "$d"
  unzip -q -o "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do   # exit code 11 = nothing matched the META-INF exclusion
    [ -f "$j" ] && { unzip -q -o "$j" -d "$dest" -x 'META-INF/*' || [ $? -eq 11 ]; }
  done
  [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ] && ASSET_ARGS+=(-A "$d/assets")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
  return 0
}
shopt -s nullglob
for f in "$BUILD"/aar-files/main/*.aar; do unpack "$f" "$BUILD/classes"; done
for f in "$BUILD"/aar-files/test/*.aar; do
  [ -e "$BUILD/aar-files/main/$(basename "$f")" ] || unpack "$f" "$BUILD/test-classes"
done
EXTRA=(); [ ${#PKGS[@]} -gt 0 ] && EXTRA=(--extra-packages "$(IFS=:; echo "${PKGS[*]}")")
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK" -J "$GEN" "${EXTRA[@]}" -F "$APK"
cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$APK
android_custom_package=$PKG
P
PROTOS=("$BASE"/src/main/proto/*.proto)
[ ${#PROTOS[@]} -eq 0 ] || protoc -I "$BASE/src/main/proto" --java_out="$PROTO" "${PROTOS[@]}"
