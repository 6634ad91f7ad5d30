# Unpacks the aars in target/aar and makes R.java and the resource apk with aapt.
set -e
cd target
res=() pkgs=()
for a in aar/*.aar; do
  d=${a%.aar}; mkdir -p $d classes; (cd $d && jar xf ../$(basename $a))
  [ -f $d/classes.jar ] && (cd classes && jar xf ../$d/classes.jar)
  [ -f $d/res/values/values.xml ] && sed -i 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|g' $d/res/values/values.xml
  [ -d $d/res ] && res+=(-S $d/res)
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
mkdir -p r
aapt package -f -m --auto-add-overlay --extra-packages $(IFS=:; echo "${pkgs[*]}") -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F app.ap_
