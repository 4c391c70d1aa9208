/*
 * Tests the descriptor factory on a temporary configuration directory holding one valid descriptor
 * and one file that cannot be parsed. Every expected key, name and count traces back to the YAML
 * text below, so editing it means reworking the assertions.
 */
package com.evvato.netlinx.devicedescriptor.engine.descriptor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DescriptorFactoryTest {
	/**
	 * Device 1001 has no include list, so every key but the excluded volume stays; device 1002
	 * lists volume in both lists and loses it, since excludes win.
	 */
	private static final String DESCRIPTOR = String.join("\n",
			"devices:",
			"  - id: 1001",
			"    macros: {input: HDMI$1}",
			"    exclude: [volume]",
			"  - id: 1002",
			"    include: [power, volume, model]",
			"    exclude: [volume]",
			"metadata:",
			"  - key: model",
			"    event: {id: 200, header: MODEL}",
			"  - key: serial",
			"  - key: firmware",
			"    event: {id: 3, header: FW}",
			"properties:",
			"  - key: power",
			"    name: ${input} power",
			"    event: {id: 1, header: POWER, trueValue: 'ON', falseValue: 'OFF'}",
			"  - key: volume",
			"  - key: input",
			"    repeat: '[1-3]'",
			"    name: ${input} ${repeatIndex}",
			"functions:",
			"  - key: reboot",
			"  - key: select${repeatIndex}",
			"    repeat: '[01-02]'");

	@TempDir
	Path configuration;
	private final DescriptorFactory factory = new DescriptorFactory();
	private Path descriptors;

	@BeforeEach
	void writeDescriptors() throws Exception {
		factory.setConfigurationDirectory(configuration.toString());
		descriptors = Files.createDirectories(configuration.resolve("device-descriptors"));
		Files.writeString(descriptors.resolve("display.yml"), DESCRIPTOR);
		// Truncated YAML that cannot be parsed; the scan test counts on it being skipped.
		Files.writeString(descriptors.resolve("broken.yml"), "devices: [ {id: 9");
	}

	@Test
	void scanListsOneEntryPerDeviceIdAndSkipsUnreadableFiles() {
		factory.scanDescriptors(descriptors.toFile());

		assertEquals(2, factory.getScannedDescriptorCount());
		assertEquals(Set.of("1001", "1002"), factory.getScannedDeviceIds());
	}

	@Test
	void loadAppliesMacrosIncludeExcludeAndRepeatAndCaches() {
		// Loads only 1002, so the count is 1 until 1001 is asked for and loaded on demand.
		factory.refreshCache(List.of("1002"));
		assertEquals(1, factory.getLoadedDescriptorCount());

		Descriptor display = factory.getDescriptor(1001);
		// The macro value HDMI$1 comes through literally, with $1 not read as a group reference,
		// and repeatIndex runs 1, 2, 3 for the three input copies.
		assertEquals(List.of("input HDMI$1 1", "input HDMI$1 2", "input HDMI$1 3", "power HDMI$1 power"),
				display.getProperties().stream().map(p -> p.getKey() + " " + p.getName()).sorted().collect(Collectors.toList()));
		// Repeat 01 to 02 yields select1 and select2, so the leading zero is not kept in the
		// index.
		assertEquals(List.of("reboot", "select1", "select2"), display.getFunctions().stream().map(DescriptorPropertyMutator::getKey).sorted().collect(Collectors.toList()));
		// Not sorted: metadata keep their file order.
		assertEquals(List.of("model", "serial", "firmware"), display.getMetadata().stream().map(DescriptorMetadata::getKey).collect(Collectors.toList()));
		assertEquals("1001", display.getDevice().getId());
		// A string ID reaches the same cached instance as the int ID, and no further load happens.
		assertSame(display, factory.getDescriptor("1001"));
		assertEquals(2, factory.getLoadedDescriptorCount());

		Descriptor other = factory.getDescriptor("1002");
		assertEquals(List.of("power"), other.getProperties().stream().map(DescriptorProperty::getKey).collect(Collectors.toList()));
		// 1002 defines no macros, so its placeholder stays as written.
		assertEquals("${input} power", other.getProperties().get(0).getName());
		assertEquals(List.of("model"), other.getMetadata().stream().map(DescriptorMetadata::getKey).collect(Collectors.toList()));
		// An empty list, not null, when every function is filtered out by the include list.
		assertEquals(List.of(), other.getFunctions());
		assertNull(factory.getDescriptor(999));
	}

	@Test
	void copyFilesUnpacksEntriesAndDeleteFilesRemovesTheDirectory(@TempDir Path bundle) throws Exception {
		List<URL> entries = List.of(Files.writeString(bundle.resolve("projector.yml"), "devices: []").toUri().toURL(),
				Files.writeString(bundle.resolve("display.yml"), DESCRIPTOR).toUri().toURL());
		factory.deleteFiles();
		assertFalse(Files.exists(descriptors));

		factory.copyFiles(Collections.enumeration(entries));

		assertEquals(List.of("display.yml", "projector.yml"), Files.list(descriptors).map(p -> p.getFileName().toString()).sorted().collect(Collectors.toList()));
		assertEquals(DESCRIPTOR, Files.readString(descriptors.resolve("display.yml")));
	}

	@Test
	void forEachMetadataFiltersByHeaderEventIdOrPredicate() {
		factory.refreshCache();
		Descriptor display = factory.getDescriptor(1001);
		List<String> found = new ArrayList<>();

		// Mixed case still matches the MODEL header, so header matching ignores case.
		display.forEachMetadata("Model", m -> found.add("header " + m.getKey()));
		display.forEachMetadata(200, m -> found.add("id " + m.getKey()));
		// serial has no event block, so the single predicate hit requires that it never reaches
		// the predicate; model's ID 200 fails the test and firmware's 3 passes.
		display.forEachMetadata(m -> m.getEvent().getId() < 100, m -> found.add("predicate " + m.getKey()));

		assertEquals(List.of("header model", "id model", "predicate firmware"), found);
	}
}
