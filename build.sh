#!/bin/sh -e
which aapt || (apt-get update && apt-get install -y aapt)
npm i --no-save --prefix target @capacitor/android@6.2.1
C=target/node_modules/@capacitor/android/capacitor/src/main
mvn -q dependency:copy-dependencies -DoutputDirectory=target/dep
mkdir -p target/classes target/gen
for a in target/dep/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d target/classes
  if [ -d $d/res ]; then
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
  fi
done
sed -i 's/<id name=\("[^"]*"\)/<item type="id" name=\1/' target/dep/*/res/values/values.xml
aapt package -fm --auto-add-overlay -M src/main/AndroidManifest.xml -S $C/res $S -A src/main/assets -A $C/assets -I target/dep/android-all-*.jar -J target/gen --extra-packages com.getcapacitor.android$P -F target/app.apk
javac -d target/classes -cp "target/classes:target/dep/*" $(find $C/java target/gen -name '*.java' ! -path '*/ng/prepplus/*')
mvn test -Dmaven.compiler.source=17 -Dmaven.compiler.target=17
