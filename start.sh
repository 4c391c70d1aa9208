#!/usr/bin/env bash
# Builds the bundle and starts it in Apache Felix, with the Gogo shell, on the stand-in master of
# stubs/: its device table is stubs/devices.txt (edit it while running to take devices away or
# bring them back) and stubs/logging.properties turns debug logging on.
set -e
cd "$(dirname "$0")"
mvn -B -q -f stubs/pom.xml install
mvn -B -q -Pfelix package -DskipTests
stubs="com.evvato.core,com.evvato.core.master,com.evvato.duet.core.master,com.evvato.duet.core.master.netlinx,\
com.evvato.duet.da,com.evvato.rms.client.exception,com.evvato.rms.client.logging,com.evvato.rms.client.osgi,\
com.evvato.rms.client.platform,com.evvato.rms.client.util,com.evvato.rms.client.netlinx.platform.device,\
com.evvato.rms.client.netlinx.platform.util"
exec java -cp "target/felix/lib/*" \
  -Dmaster.devices=stubs/devices.txt \
  -Djava.util.logging.config.file=stubs/logging.properties \
  -Dorg.osgi.framework.system.packages.extra="$stubs,org.openjdk.nashorn.api.scripting" \
  -Dorg.osgi.framework.storage=target/felix/cache \
  -Dorg.osgi.framework.storage.clean=onFirstInit \
  -Dfelix.auto.deploy.dir=target/felix/bundle \
  -Dfelix.auto.deploy.action=install,start \
  -Dfelix.auto.start.1=file:target/device-descriptor-engine-1.0.0.jar \
  org.apache.felix.main.Main
