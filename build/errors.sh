#!/bin/bash
# For developers: compiles the whole tree (build/pending.txt ignored) and counts the errors left per
# package, Java (javac) and Kotlin (kotlinc) apart. Usage: build/errors.sh [path prefix to list, e.g. com/common/gmacs]
# Writes target/errors/javac.txt and kotlinc.txt with the full messages.
set -e
cd "$(dirname "$0")/.."
mvn -q -o initialize -Dpending.file=/dev/null >/dev/null 2>&1 || mvn -q initialize -Dpending.file=/dev/null
mvn -q -o dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=compile >/dev/null 2>&1 || mvn -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=compile
OUT=target/errors; mkdir -p $OUT/classes
CP="target/classes:$(tr : "\n" < target/cp.txt | grep -v test-parameter-injector | paste -sd:)"
find target/staged-src target/generated-sources/r -name '*.java' > $OUT/java-files.txt
M2=~/.m2/repository/org/jetbrains
KV=1.9.25
KCP=$(ls $M2/kotlin/kotlin-compiler/$KV/*.jar $M2/kotlin/kotlin-stdlib/$KV/*.jar $M2/kotlin/kotlin-script-runtime/$KV/*.jar \
  $M2/kotlin/kotlin-reflect/1.6.10/*.jar $M2/intellij/deps/trove4j/*/*.jar $M2/annotations/13.0/*.jar 2>/dev/null | tr '\n' ':')
java -cp "$KCP" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -nowarn -Xnullability-annotations=@android.annotation:ignore -Xnullability-annotations=@android.support.annotation:ignore -no-stdlib -no-reflect -jvm-target 1.8 \
  -cp "$CP" -d $OUT/kclasses target/staged-src target/generated-sources/r > $OUT/kotlinc.txt 2>&1 || true
javac -nowarn -Xlint:none -proc:none -encoding UTF-8 -source 8 -target 8 -Xmaxerrs 100000 -d $OUT/classes \
  -cp "$CP:$OUT/kclasses" @$OUT/java-files.txt > $OUT/javac.txt 2>&1 || true
echo "== javac errors per package (total $(grep -c ': error:' $OUT/javac.txt))"
grep -E ': error:' $OUT/javac.txt | cut -d: -f1 | sed -E 's|^.*staged-src/||; s|/[^/]*$||' | grep "^$1" | sort | uniq -c | sort -rn
echo "== kotlinc errors per package (total $(grep -c '^error:\|: error:' $OUT/kotlinc.txt))"
grep -oE 'staged-src/[^:]*\.kt(:[0-9]+)+: error' $OUT/kotlinc.txt | sed 's/:.*//' | sed -E 's|^.*staged-src/||; s|/[^/]*$||' | grep "^$1" | sort | uniq -c | sort -rn
