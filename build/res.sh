# $1 local repo, $2 AAR closure: sources minus the excluded six, AARs into target/classes, res rewrite, aapt v1, R
set -e
R=$1 W=target/aar G=target/src C=target/classes T=target/test-classes/com/android/tools S= P= A= m=
rm -rf $W $G; mkdir -p $W $C $T; cp -rs $PWD/src/main/java $G
(cd $G; shopt -s globstar; rm -f app/**/WelnoroPlayerView.java com/welnoro/tv/databinding/Exo{,Controller}ViewBinding.java com/android/vending/tv/viewmodels/ViewModel{Splash,Not,Search}.java)
eval set -- $2
f() { IFS=: read g a v t <<<"$1"; t=${t:-aar} f=$R/${g//.//}/$a/$v/$a-$v.$t; }
for d; do f $d; [ -f $f ] || m=1; done
if [ $m ]; then x='<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>'
 { echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version><dependencies>'
 for d; do f $d; echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$t</type>$x</dependency>"; done
 echo '</dependencies></project>'; } >$W/pom.xml
 mvn -q -B -f $W/pom.xml dependency:resolve -Dmaven.repo.local=$R; fi
for d; do f $d; u=$W/$g.$a
 if [ $t = jar ]; then unzip -qo $f -d $C; continue; fi
 unzip -qo $f -d $u
 for j in $u/classes.jar $u/libs/*.jar; do [ ! -f $j ] || unzip -qo $j -d $C; done
 [ ! -d $u/res ] || S="$S -S $u/res"
 [ ! -s $u/R.txt ] || P="$P $(grep -o 'package="[^"]*' $u/AndroidManifest.xml | cut -c10-)"
done
rm -rf $C/module-info.class $C/META-INF/versions
find $W -path '*/res/*.xml' | xargs perl -0pi -e 'BEGIN{for(@ARGV){open F,$_;$s=<F>;$m{$1}=$2 while$s=~/<macro name="(\w+)">(.*?)<\/macro>/g}}
s/<macro .*?<\/macro>//g;s/\@macro\/(\w+)/$m{$1}/g;s/<id name=("[^"]+")\s*\/>/<item type="id" name=$1\/>/g;
s/<attr (format="\w+" )?(name="android:\w+")( format="\w+")?/<attr $2/g;s/<dimen (name="\w+")>([\d.]+%)<\/dimen>/<item $1 type="dimen" format="fraction">$2<\/item>/g;
s/"android:lStar"/"android_lStar" format="float"/;$ARGV=~/layout/ and s/"\@id\//"\@+id\//g'
[ ! -d src/main/assets ] || A="-A src/main/assets"
aapt package -f -m --auto-add-overlay --non-constant-id --max-res-version 30 -M src/main/AndroidManifest.xml \
 -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $S $A -J $G -F target/res.apk
r=$G/com/welnoro/tv/R.java
sed -i 's/static final class/static class/' $r
c=$(grep -o 'static class \w*' $r | sed 's/.* \(.*\)/public static class \1 extends com.welnoro.tv.R.\1{}/')
for q in $(printf '%s\n' $P | sort -u); do mkdir -p $G/${q//.//}; echo "package $q;public final class R{$c}" >$G/${q//.//}/R.java; done
printf 'android_%s\n' "merged_manifest=$PWD/src/main/AndroidManifest.xml" "resource_apk=$PWD/target/res.apk" custom_package=com.welnoro.tv >$T/test_config.properties
