package com.evvato.netlinx.devicedescriptor.engine.descriptor;

import com.evvato.rms.client.logging.Log;
import com.evvato.rms.client.logging.Logger;
import com.evvato.rms.client.platform.PlatformConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.stream.Stream;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.CustomClassLoaderConstructor;

/**
 * <p>This class is responsible for scanning and processing YAML descriptor files in the device descriptors directory.
 * Files are scanned, evaluated, and the resulting descriptors are cached.</p>
 * <p>Descriptors are looked up by the IDs of the devices listed in each descriptor file.</p>
 */
public class DescriptorFactory {

    /**
     * Appended to configurationDirectory as plain text, e.g. "/opt/cfg" becomes
     * "/opt/cfg/device-descriptors".
     */
    private static final String DESCRIPTORS_SUBDIRECTORY = "/device-descriptors";

    private Logger logger = Log.getLogger(getClass().getName());
    private PlatformConfiguration platformConfiguration;
    private String configurationDirectory;

    /**
     * Both maps are keyed by device ID. A file that lists several devices adds one entry per ID,
     * and a later file with the same ID replaces the earlier entry.
     */
    private Map<String, Descriptor> cachedDescriptors = new HashMap<>();
    private Map<String, DescriptorFile> descriptorFiles = new HashMap<>();

    /**
     * Instantiates a new factory
     *
     */
    public DescriptorFactory() {
    }


    /**
     * Gets device descriptor
     *
     * @param deviceId device for which the descriptor is sought
     * @return descriptor for device, or null
     */
    public synchronized Descriptor getDescriptor(int deviceId) {
        // The int is converted to its decimal string so both overloads share the String-keyed
        // maps.
        return getDescriptor(Integer.toString(deviceId));
    }

    /**
     * Gets device descriptor
     *
     * @param deviceId device for which the descriptor is sought
     * @return descriptor for device, or null
     */
    public synchronized Descriptor getDescriptor(String deviceId) {
        // On a cache miss, loadDescriptor builds and caches the descriptor. It returns null if the
        // ID was never scanned.
        Descriptor descriptor = cachedDescriptors.get(deviceId);
        if (descriptor == null) {
            descriptor = loadDescriptor(deviceId);
        }

        return descriptor;
    }

    /**
     * Retrieves number of cached descriptors
     *
     * @return number of cached descriptors
     */
    public synchronized long getLoadedDescriptorCount() {
        return cachedDescriptors.keySet().size();
    }

    /**
     * Retrieves number of scanned descriptor files by device
     *
     * @return number of scanned descriptors
     */
    public synchronized long getScannedDescriptorCount() {
        return descriptorFiles.keySet().size();
    }

    /**
     * Gets set of scanned device IDs
     *
     * @return set of scanned device IDs
     */
    public synchronized Set<String> getScannedDeviceIds() {
        // This is the map's live key set, not a copy: later scans and refreshes change it, and
        // removing an ID from it removes the map entry.
        return descriptorFiles.keySet();
    }

    /**
     * Gets set of loaded device IDs
     *
     * @return set of loaded device IDs
     */
    public synchronized Set<String> getLoadedDeviceIds() {
        // This is the live key set of the cache, so it changes with every load and refresh.
        return cachedDescriptors.keySet();
    }


    /**
     * Deletes the descriptor directory and all files in it
     */
    public synchronized void deleteFiles() {
        File directory = getDescriptorDirectoryFile();
        if (directory.exists()) {
            try {
                // The walk goes depth first. Files are deleted when visited, and each directory
                // only in postVisitDirectory after its contents, because Files.delete fails on a
                // non-empty directory.
                Files.walkFileTree(directory.toPath(), new SimpleFileVisitor<Path>() {
                    @Override
                    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                        Files.delete(file);
                        return FileVisitResult.CONTINUE;
                    }

                    @Override
                    public FileVisitResult postVisitDirectory(Path dir, IOException e) throws IOException {
                        // A non-null e means listing the directory failed; rethrowing it ends the
                        // walk and lands in the catch below.
                        if (e == null) {
                            Files.delete(dir);
                            return FileVisitResult.CONTINUE;
                        } else {
                            // directory iteration failed
                            throw e;
                        }
                    }
                });
            } catch (IOException e) {
                // The error is logged, not thrown, so the directory can be left partly deleted.
                logger.error("Could not delete descriptor directory", e);
            }
        }
    }

    /**
     * Copies the given descriptor files into the descriptor directory for processing
     *
     * @param deviceTemplateEntries list of files to extract
     */
    public synchronized void copyFiles(Enumeration<URL> deviceTemplateEntries) {
        File directory = getDescriptorDirectoryFile();
        if (!directory.exists()) {
            directory.mkdirs();
        }

        while (deviceTemplateEntries.hasMoreElements()) {
            URL entry = deviceTemplateEntries.nextElement();
            // Only the last path segment is kept, e.g. "file:/a.jar!/x/tv.yaml" gives "tv.yaml",
            // so entries with the same file name from different folders overwrite each other.
            String[] splitEntry = entry.getFile().split("/");
            String entryName = splitEntry[splitEntry.length - 1];
            Path outputPath = Paths.get(getDescriptorDirectoryFile().getPath(), entryName);

            if (logger.isInfoEnabled()) {
                logger.info("Unpacking device descriptor [" + entry.getFile() + "] to [" + outputPath.getFileName() + "]");
            }

            try {
                URLConnection entryConnection = entry.openConnection();
                // REPLACE_EXISTING lets a repeated copy overwrite an earlier file instead of
                // failing with FileAlreadyExistsException.
                try (InputStream entryStream = entryConnection.getInputStream()) {
                    Files.copy(entryStream, outputPath, StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (IOException e) {
                // A failed entry is logged and the loop continues with the remaining entries.
                logger.error(e);
            }
        }
    }

    /**
     * Refreshes cache with all available files
     */
    public synchronized void refreshCache() {
        // With no IDs, the files are only scanned; descriptors are then built lazily through
        // getDescriptor.
        refreshCache(null);
    }

    /**
     * Refreshes cache with all available files related to a list of devices
     *
     * @param deviceIds device ids for which to load descriptors
     */
    public synchronized void refreshCache(List<String> deviceIds) {
        // Both maps are emptied first so that removed files and devices disappear. The scan then
        // refills descriptorFiles, and only the listed IDs are built eagerly.
        cachedDescriptors.clear();
        descriptorFiles.clear();

        scanDescriptors(getDescriptorDirectoryFile());
        if (deviceIds != null && !deviceIds.isEmpty()) {
            loadDescriptors(deviceIds);
        }
    }

    /**
     * Scans through a group of descriptor files
     *
     * @param descriptorDirectory directory with descriptors
     */
    public synchronized void scanDescriptors(File descriptorDirectory) {

        if (descriptorDirectory == null || !descriptorDirectory.isDirectory()) {
            logger.warning("Specified file is null or is not a directory, will not scan");
            return;
        }

        logger.debug("Scanning descriptor files in directory: " + descriptorDirectory.getName());

        List<File> descriptorYamlFiles = new ArrayList<>();
        Stream<Path> walk = null;
        try {
            // Depth 1 limits the walk to direct children. The start directory itself also appears
            // in the stream and is skipped by the isDirectory check.
            walk = Files.walk(descriptorDirectory.toPath(), 1);

            Iterator<Path> it = walk.iterator();

            while (it.hasNext()) {
                File descriptorYamlFile = it.next().toFile();
                if (!descriptorYamlFile.isDirectory()) {
                    // scanDescriptor catches its own exceptions, so one unreadable file does not
                    // stop the loop.
                    scanDescriptor(descriptorYamlFile);
                }
            }
        } catch (IOException e) {
            logger.error("Could not load descriptor file", e);
        } finally {
            if (walk != null) {
                walk.close();
            }
        }


    }

    /**
     * Scans the file and stores a reference to it
     *
     * @param descriptorFile descriptor file
     */
    public synchronized void scanDescriptor(File descriptorFile) {
        if (descriptorFile == null || descriptorFile.isDirectory()) {
            logger.warning("Specified file is null or is a directory, will not scan");
            return;
        }

        logger.debug("Scanning descriptor file: " + descriptorFile.getName());

        try (FileInputStream fis = new FileInputStream(descriptorFile)) {
            //parse the entire thing and load it up into a map first
            Yaml fullYamlEngine = new Yaml();
            // Every other view is derived from this top-level map: full, device-only and
            // deviceless.
            Map<String, List> fullDescriptorYaml = fullYamlEngine.load(fis);

            //copy the map and remove the metadata, properties and functions parts
            Map<String, List> deviceDescriptorYaml = new HashMap<>(fullDescriptorYaml);
            deviceDescriptorYaml.remove("metadata");
            deviceDescriptorYaml.remove("properties");
            deviceDescriptorYaml.remove("functions");

            //copy the map and remove the parts about devices
            Map<String, List> devicelessDescriptorYaml = new HashMap<>(fullDescriptorYaml);
            devicelessDescriptorYaml.remove("devices");

            //this yaml engine maps the device part of the yaml structure into a device list bean
            Yaml deviceYamlEngine = new Yaml(new CustomClassLoaderConstructor(DescriptorDevices.class,
                    DescriptorDevices.class.getClassLoader()));
            // Dumping the trimmed map back to text and loading it with the bean constructor lets
            // SnakeYAML build DescriptorDevices from plain maps.
            DescriptorDevices loadedDevices = deviceYamlEngine.load(deviceYamlEngine.dump(deviceDescriptorYaml));

            loadedDevices.getDevices()
                    .forEach(device -> {
                        // Each listed device gets its own DescriptorFile, but all of them share
                        // the same three map instances from this file.
                        DescriptorFile scannedDescriptor = new DescriptorFile();
                        scannedDescriptor.setFile(descriptorFile);
                        scannedDescriptor.setDevice(device);
                        scannedDescriptor.setFullDescriptorYaml(fullDescriptorYaml);
                        scannedDescriptor.setDeviceOnlyDescriptorYaml(deviceDescriptorYaml);
                        scannedDescriptor.setDevicelessDescriptorYaml(devicelessDescriptorYaml);

                        // If another device from this or a later file has the same ID, it replaces
                        // this entry.
                        descriptorFiles.put(device.getId(), scannedDescriptor);
                    });

        } catch (Exception e) {
            // Catching Exception covers parse errors, bad casts and a missing devices list, so
            // such a file is logged and skipped.
            logger.error("Could not load descriptor file", e);
        }
    }

    /**
     * Loads descriptors from descriptor files based on the list of provided device IDs
     *
     * @param deviceIds device IDs for which descriptors are sought
     */
    public synchronized void loadDescriptors(List<String> deviceIds) {
        if (deviceIds == null || deviceIds.isEmpty()) {
            logger.warning("Device ID list is null or empty, will not load any descriptors");
            return;
        }

        // Every ID is built and cached; an ID that was never scanned only logs a warning.
        deviceIds.forEach(this::loadDescriptor);
    }

    /**
     * Finds a descriptor file that has been scanned before for the device, processes the descriptor,
     * caches it and returns it
     *
     * @param deviceId device ID for which descriptor is sought
     * @return device descriptor, or null
     */
    public synchronized Descriptor loadDescriptor(String deviceId) {
        if (deviceId == null) {
            logger.warning("Device ID is null, cannot load descriptor");
            return null;
        }

        //find a scanned descriptor file that has a device with the ID
        DescriptorFile descriptorFile = descriptorFiles.get(deviceId);
        if (descriptorFile == null) {
            logger.warning("No descriptor file was previously scanned, cannot load descriptor");
            return null;
        }

        // The plain engine handles map round-trips; the bean engine is used only for the final
        // Descriptor.
        Yaml fullYamlEngine = new Yaml();
        Map<String, List> fullDescriptorYaml = descriptorFile.getFullDescriptorYaml();
        Yaml descriptorYamlEngine = new Yaml(new CustomClassLoaderConstructor(Descriptor.class,
                Descriptor.class.getClassLoader()));

        /*
         * metadata, properties and functions are loaded without the device definitions; the scanned
         * device is set on the resulting descriptor afterwards
         */

        //dump the device-less map
        Map<String, List> deviceAgnosticYaml = descriptorFile.getDevicelessDescriptorYaml();
        // The deviceless map is dumped to text so that macro substitution runs over the whole
        // document before parsing.
        String loadedDeviceAgnosticYaml = fullYamlEngine.dump(deviceAgnosticYaml);

        //before we process it, find the selected device, and get the macros
        DescriptorDevice device = descriptorFile.getDevice();

        //replace any macro placeholders with the macro values
        Map<String, String> macros = device.getMacros();
        String processedDeviceAgnosticYaml = loadedDeviceAgnosticYaml;
        if (macros != null) {
            for (String macroName : macros.keySet()) {
                String replacementValue = macros.get(macroName);
                // Substitution is textual, e.g. macro input=HDMI1 turns "${input}" into "HDMI1".
                // Macro names are regex text, while values are inserted literally, '$' and '\'
                // included.
                processedDeviceAgnosticYaml = processedDeviceAgnosticYaml.replaceAll("\\$\\{" + macroName + "\\}", Matcher.quoteReplacement(replacementValue));
            }
        }

        //reload the yaml bit
        Map<String, List> loadedProcessedDeviceAgnosticYaml = fullYamlEngine.load(processedDeviceAgnosticYaml);
        // The blocks are read after substitution and reparsing, so keys and repeat patterns can
        // themselves come from macros.
        List<Map> metadataList = loadedProcessedDeviceAgnosticYaml.get("metadata");

        // Filtering and expansion change only these freshly reloaded lists, so the shared scanned
        // maps stay intact for other devices. A missing block (null) is left as is.
        preprocessDescriptorBlocks(fullYamlEngine, metadataList, device.getInclude(), device.getExclude());
        List<Map> propertyList = loadedProcessedDeviceAgnosticYaml.get("properties");
        preprocessDescriptorBlocks(fullYamlEngine, propertyList, device.getInclude(), device.getExclude());
        List<Map> functionList = loadedProcessedDeviceAgnosticYaml.get("functions");
        preprocessDescriptorBlocks(fullYamlEngine, functionList, device.getInclude(), device.getExclude());

        Descriptor descriptor = descriptorYamlEngine.load(fullYamlEngine.dump(loadedProcessedDeviceAgnosticYaml));
        // The device comes from the scan result because "devices" was removed from this map; a
        // descriptor is built per device, since macros and include/exclude belong to the device.
        descriptor.setDevice(device);

        // device.getId() equals the deviceId used for the descriptorFiles lookup, so getDescriptor
        // finds this entry next time.
        cachedDescriptors.put(device.getId(), descriptor);

        return descriptor;
    }

    /**
     * Filters descriptor blocks by the include and exclude keys and processes the (repeat) property for a
     * Descriptor record by cloning the definition the appropriate number of times
     *
     * @param yamlEngine      engine to process the yaml objects
     * @param descriptorBlock list of descriptor blocks that need repeat processing
     * @param includes        list of included descriptor keys that should be loaded.  Null or empty means that all keys will be included
     * @param excludes        list of excluded descriptor keys that should be excluded.  Excludes win over includes
     */
    protected void preprocessDescriptorBlocks(Yaml yamlEngine, List<Map> descriptorBlock, List<String> includes, List<String> excludes) {
        // Null lists are treated as empty: a null includes list keeps every key that excludes does
        // not list.
        List<String> nonNullIncludes = (includes != null) ? includes : new ArrayList<>();
        List<String> nonNullExcludes = (excludes != null) ? excludes : new ArrayList<>();

        if (yamlEngine == null || descriptorBlock == null) {
            return;
        }

        List<Map> toAdd = new ArrayList<>();
        List<Map> toRemove = new ArrayList<>();
        descriptorBlock.forEach(dp -> {
            //keys at the block level are used to mark the definitions that should be removed
            String key = (String) dp.get("key");
            // A block stays when includes lists its key or includes is empty, and excludes does
            // not list it. E.g. includes [a], excludes [a] drops a. A block without a key stays
            // only when includes is empty.
            if ((nonNullIncludes.contains(key) && !nonNullExcludes.contains(key)) ||
                    (nonNullIncludes.isEmpty() && !nonNullExcludes.contains(key))) {
                // The cast requires repeat to be a YAML string: an unquoted [1-4] parses as a
                // list, not as text.
                String repeat = (String) dp.get("repeat");
                if (repeat != null && !repeat.equals("")) {
                    // One copy is made per index by dumping the block, replacing every
                    // ${repeatIndex}, and reparsing. E.g. "[01-02]" gives copies for 1 and 2,
                    // since leading zeros drop. The indexes come from a HashSet, so their order is
                    // not fixed by contract.
                    DescriptorUtil.expandRange(repeat).forEach(dpRepeatIndex -> {
                        String descriptorBlockDump = yamlEngine.dump(dp);
                        descriptorBlockDump = descriptorBlockDump.replaceAll("\\$\\{repeatIndex\\}", dpRepeatIndex.toString());

                        toAdd.add(yamlEngine.load(descriptorBlockDump));
                    });
                    // The template is removed only when repeat is set. A pattern that expands to
                    // nothing removes the block and adds no copies.
                    toRemove.add(dp);
                }
            } else {
                toRemove.add(dp);
            }
        });

        // Changes are applied after the loop, because modifying the list inside forEach would
        // throw ConcurrentModificationException. Copies are appended, so expanded blocks follow
        // the unrepeated ones.
        descriptorBlock.removeAll(toRemove);
        descriptorBlock.addAll(toAdd);
    }

    /**
     * Gets working directory
     *
     * @return working directory
     */
    public String getConfigurationDirectory() {
        return this.configurationDirectory;
    }

    /**
     * Sets working directory
     *
     * @param configurationDirectory working directory
     */
    public synchronized void setConfigurationDirectory(String configurationDirectory) {
        this.configurationDirectory = configurationDirectory;
    }

    /**
     * Retrieves descriptor directory
     *
     * @return descriptor directory
     */
    public File getDescriptorDirectoryFile() {
        // A new File is built on every call, so a changed configuration directory takes effect at
        // once.
        return new File(configurationDirectory + DESCRIPTORS_SUBDIRECTORY);
    }
}
