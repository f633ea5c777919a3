#!/bin/bash
# Starts the Eclipse IDE, resolved with Maven, with this plug-in installed and gtalk.dir at stubs/.
set -e
cd "$(dirname "$0")"
export JAVA_HOME=$(echo /usr/lib/jvm/temurin-25-jdk-*)
rm -rf target/ide target/eclipse
mvn -B -q package dependency:copy-dependencies -DskipTests -DincludeScope=runtime -DoutputDirectory=target/ide
# the jars without OSGi headers, that e4's CSS engine needs, make one folder bundle
batik=target/eclipse/org.apache.batik.css
mkdir -p $batik/META-INF
bundles=
for jar in target/ide/*.jar target/sytazo-*.jar; do
	if ! unzip -p $jar META-INF/MANIFEST.MF | grep -q Bundle-SymbolicName; then
		mv $jar $batik
		continue
	fi
	case ${jar##*/} in
	org.eclipse.osgi-*) osgi=$jar; continue ;;
	org.eclipse.equinox.common-*|org.apache.felix.scr-*) level=@2:start ;;
	org.eclipse.core.runtime-*|org.eclipse.equinox.event-*) level=@start ;;
	*) level= ;;
	esac
	bundles=$bundles,reference:file:$PWD/$jar$level
done
cd $batik
lines() { sed '$!s/$/,/; s/^/ /'; }
{
	printf 'Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: org.apache.batik.css\n'
	printf 'Bundle-Version: 1.19.0\nDynamicImport-Package: *\nBundle-ClassPath: \n'
	ls *.jar | lines
	echo 'Export-Package: '
	for jar in *.jar; do unzip -Z1 $jar; done | sed -n 's#/[^/]*\.class$##p' | sort -u | tr / . |
		sed 's/^org\.w3c\.css\.sac.*/&;version="1.3.0"/' | lines
} > META-INF/MANIFEST.MF
cd - > /dev/null
cat > target/eclipse/config.ini <<INI
eclipse.application=org.eclipse.ui.ide.workbench
osgi.bundles.defaultStartLevel=4
org.osgi.framework.system.capabilities.extra=osgi.extender;osgi.extender="osgi.serviceloader.processor";version:Version="1.0"
osgi.bundles=reference:file:$PWD/$batik$bundles
INI
exec $JAVA_HOME/bin/java -Dgtalk.dir=$PWD/stubs -jar $osgi -configuration target/eclipse -data target/workspace
