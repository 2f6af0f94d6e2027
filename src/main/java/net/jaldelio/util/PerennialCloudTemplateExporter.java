/*
 * Writes every perennial cloud template variant to disk as compressed NBT. exportAll creates the
 * output directory if needed and writes variant_0.nbt, variant_1.nbt and so on up to VARIANT_COUNT
 * − 1. It returns how many files it wrote. An I/O failure propagates and stops the remaining
 * writes.
 */
package net.jaldelio.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.jaldelio.worldgen.PerennialCloudTemplateBuilder;
import net.jaldelio.worldgen.PerennialCloudTemplates;
import net.minecraft.nbt.NbtIo;

public final class PerennialCloudTemplateExporter {
    private PerennialCloudTemplateExporter() {
    }

    public static int exportAll(Path outputDirectory) throws IOException {
        Files.createDirectories(outputDirectory);
        for (int variant = 0; variant < PerennialCloudTemplates.VARIANT_COUNT; variant++) {
            Path file = outputDirectory.resolve("variant_" + variant + ".nbt");
            NbtIo.writeCompressed(PerennialCloudTemplateBuilder.buildNbt(variant), file);
        }
        return PerennialCloudTemplates.VARIANT_COUNT;
    }
}
