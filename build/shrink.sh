#!/bin/bash
# Usage: build/shrink.sh [worktree dir, default .]
# Tries to compile every file under src/main/java and stubs/java; drops the ones that fail (and those
# that then fail because of them) until the rest compiles, then rewrites pom.xml's <excludes> list to
# exactly the files that still fail. Prints the files still excluded to $dir/target/excluded.txt.
set -uo pipefail
dir="$(cd "${1:-.}" && pwd)"; cd "$dir"
mkdir -p target
mvn -B -q -o generate-sources > target/gen.log 2>&1 || mvn -B -q generate-sources > target/gen.log 2>&1 || { cat target/gen.log; exit 1; }
rm -f target/gen.log
mvn -B -q -o dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=compile >/dev/null 2>&1
CP="$(tr ':' '\n' < target/cp.txt | grep -v '\.aar$' | paste -sd:):$(ls ~/.m2/repository/org/projectlombok/lombok/1.18.34/lombok-1.18.34.jar)"
CP="$CP:$(ls target/aar-unpacked/*/classes.jar | paste -sd:)"
find src/main/java stubs/java -name '*.java' 2>/dev/null | sort > target/all.txt
: > target/excl.txt
for i in $(seq 1 60); do
  grep -vxFf target/excl.txt target/all.txt > target/included.txt
  rm -rf target/shrinkout; mkdir -p target/shrinkout
  javac -nowarn -encoding UTF-8 -Xmaxerrs 100000 -cp "$CP" -d target/shrinkout $(find target/generated-sources/r -name R.java) @target/included.txt > target/shrink.log 2>&1
  grep -oE '^(src/main/java|stubs/java)/[^:]*\.java' target/shrink.log | sort -u > target/bad.txt
  n=$(wc -l < target/bad.txt)
  echo "pass $i: $(wc -l < target/included.txt) files tried, $n fail"
  [ "$i" = 1 ] && cp target/shrink.log target/shrink-first.log
  [ "$n" = 0 ] && break
  cat target/bad.txt >> target/excl.txt
done
sort -u target/excl.txt | sed -E 's#^(src/main/java|stubs/java)/##' > target/excluded.txt
python3 - "$dir" <<'PY'
import re,sys
d=sys.argv[1]; ex=[l.strip() for l in open(d+'/target/excluded.txt') if l.strip()]
p=open(d+'/pom.xml').read()
new="<excludes>\n"+"".join(f"            <exclude>{e}</exclude>\n" for e in ex)+"          </excludes>"
p=re.sub(r"<excludes>.*?</excludes>",new,p,count=1,flags=re.S)
open(d+'/pom.xml','w').write(p)
PY
echo "excluded now: $(wc -l < target/excluded.txt) (list in target/excluded.txt; each file's own errors in target/shrink-first.log)"
