#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to $1/aar-files:
#  - every classes.jar and libs/*.jar merged into $1/android-libs.jar
#  - res/ of each into $1/aar/<name>/res, rewritten so that Debian's aapt 1 accepts it
#  - $1/aar-res.txt (one res folder a line) and $1/aar-packages.txt (package names, ':'-joined)
set -euo pipefail
out=$1
rm -rf "$out/aar" "$out/classes" && mkdir -p "$out/aar" "$out/classes"
: > "$out/aar-res.txt"
pkgs=()
for f in "$out"/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  dir="$out/aar/$name"
  mkdir -p "$dir" && (cd "$dir" && unzip -qo "$f")
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd "$out/classes" && unzip -qo "$j" -x 'META-INF/*')
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    find "$dir/res" -path '*/values*/*.xml' -exec perl -0pi -e '
      s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
      s{(<declare-styleable\b[^>]*>)(.*?)(</declare-styleable>)}{
        my ($open, $body, $close) = ($1, $2, $3); my %seen;
        $body =~ s/<attr\s+format="[^"]*"\s+name="(android:[^"]*)"\s*\/>/<attr name="$1"\/>/g;
        $body =~ s/<attr\s+name="(android:[^"]*)"\s+format="[^"]*"\s*\/>/<attr name="$1"\/>/g;
        $body =~ s{(\s*<attr name="(android:[^"]*)"\s*/>)}{$seen{$2}++ ? "" : $1}ge;
        "$open$body$close"
      }gse;' {} +
    find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    echo "$dir/res" >> "$out/aar-res.txt"
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
(IFS=:; echo "${pkgs[*]}") > "$out/aar-packages.txt"
rm -f "$out/android-libs.jar"
(cd "$out/classes" && jar cf "$out/android-libs.jar" .)
