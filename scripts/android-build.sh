#!/usr/bin/env bash
# Run by Maven (prepare.xml) from the project root, after the AARs are copied to target/aar:
# 1. unpacks each AAR (classes.jar, manifest, res) to target/aar/NAME/, where app.xml finds classes.jar;
# 2. copies src/main/java, less the files listed in build-excludes.txt, to target/src (the compilers' source);
# 3. runs Debian's aapt over src/main/res and every AAR's res: R.java for the app and, with
#    --extra-packages, for every package whose R the code or a library reads; and the resource APK;
# 4. writes Robolectric's test_config.properties onto the test class path.
set -euo pipefail
base=$(pwd)
t=$base/target
framework=/usr/share/android-framework-res/framework-res.apk

for aar in "$t"/aar/*.aar; do
  dir=${aar%.aar}
  [ "$dir/classes.jar" -nt "$aar" ] && continue
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" 'classes.jar' 'AndroidManifest.xml' 'res/*' -d "$dir" >/dev/null 2>&1 || true
  touch "$dir/classes.jar"
done

rm -rf "$t/src" && mkdir -p "$t/src"
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' \
  | grep -v -x -F -f <(grep -v '^\s*\(#\|$\)' "$base/build-excludes.txt" || true) \
  | tar -cf - -T - | tar -xf - -C "$t/src")

# The AARs' resources, rewritten for aapt v10: <id name="x"/> becomes <item type="id" name="x"/>;
# android:lStar (not in API 29's framework-res) is dropped.
res_args=() packages=(com.valdevel.core com.valdevel.component_base_feature com.valdevel.component_barcode
  com.valdevel.feature_efd com.valdevel.feature_garrodor com.valdevel.feature_smartgov_lite
  com.valdevel.feature_tax_object com.valdevel.feature_user com.valdevel.feature_utils
  id.fendador.feature_installer id.fendador.feature_installer_sg)
aars=$(cd "$t/aar" && ls -l --time-style=+%s ./*.aar)
[ "$(cat "$t/aar-res/.done" 2>/dev/null)" = "$aars" ] || rm -rf "$t/aar-res"
for dir in "$t"/aar/*/; do
  name=$(basename "$dir")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  [ -d "$dir/res" ] || continue
  if [ ! -f "$t/aar-res/.done" ]; then
    mkdir -p "$t/aar-res" && cp -r "$dir/res" "$t/aar-res/$name"
    find "$t/aar-res/$name" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' -e '/android:lStar/d' {} +
  fi
  res_args+=(-S "$t/aar-res/$name")
done
echo "$aars" > "$t/aar-res/.done"

mkdir -p "$t/assets"
assets=$base/src/main/assets; [ -d "$assets" ] || assets=$t/assets
extra=$(printf '%s\n' "${packages[@]}" | grep -v -x 'id.fendador.metro' | sort -u | paste -sd:)
# aapt v10 knows no "navigation" resource type: the graphs in res/navigation go in as xml resources
# (graphs name each other as @xml/...), and each R gets a class navigation with the same ids.
rm -rf "$t/res" && cp -r src/main/res "$t/res"
navs=()
if [ -d "$t/res/navigation" ]; then
  mkdir -p "$t/res/xml"
  for f in "$t"/res/navigation/*.xml; do navs+=("$(basename "$f" .xml)"); mv "$f" "$t/res/xml/"; done
  rmdir "$t/res/navigation"
fi
rm -rf "$t/generated-sources/r" && mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S "$t/res" "${res_args[@]}" \
  -A "$assets" -I "$framework" -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$extra"

# android:lStar was dropped from the library resources above, but androidx.core's classes read
# R.styleable.ColorStateListItem_android_lStar: put the attribute back into that styleable (its id
# is fixed by the platform; the array stays sorted) so that colour state lists inflate.
find "$t/generated-sources/r" -name R.java -exec perl -0pi -e \
  's/(int\[\] ColorStateListItem = \{\s*0x010101a5, 0x0101031f,)/$1 0x01010647,/;
   s/ColorStateListItem_alpha = 2;/ColorStateListItem_alpha = 3;/;
   s/ColorStateListItem_lStar = 3;/ColorStateListItem_lStar = 4;\n        public static final int ColorStateListItem_android_lStar = 2;/' {} +

if [ ${#navs[@]} -gt 0 ]; then
  find "$t/generated-sources/r" -name R.java | while read -r r; do
    nav="    public static final class navigation {"
    for n in "${navs[@]}"; do
      id=$(sed -n "/public static final class xml {/,/^    }/s/.* int $n=\(0x[0-9a-f]*\);/\1/p" "$r")
      nav="$nav public static final int $n=$id;"
    done
    sed -i '$ d' "$r" && printf '%s }\n}\n' "$nav" >> "$r"
  done
fi

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$assets
android_custom_package=id.fendador.metro
PROPS
