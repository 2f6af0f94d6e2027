// Stand-in for Minecraft's registry data loading: the server's data-driven registries, vanilla entries plus data/<ns>/<kind>/*.json.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadType;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Sets up five server data registries in two steps: create gets them empty from the server, and
 * fill must follow to populate them. Damage types get built-in entries, JSON and tags, and block
 * tags are read as well. Structures load before structure sets because each set entry looks up its
 * structure and fails on an unknown id.
 */
final class DataRegistries {
    private static MappedRegistry<DamageType> damageTypes;
    private static MappedRegistry<Enchantment> enchantments;
    private static MappedRegistry<Structure> structures;
    private static MappedRegistry<StructureSet> structureSets;
    private static MappedRegistry<LootTable> lootTables;

    private DataRegistries() {
    }

    /** The empty registries (DynamicRegistrySetupCallback sees them before they are filled). */
    static void create(MinecraftServer server) {
        damageTypes = server.addDataRegistry(Registries.DAMAGE_TYPE);
        enchantments = server.addDataRegistry(Registries.ENCHANTMENT);
        structures = server.addDataRegistry(Registries.STRUCTURE);
        structureSets = server.addDataRegistry(Registries.STRUCTURE_SET);
        lootTables = server.addDataRegistry(Registries.LOOT_TABLE);
    }

    static void fill(MinecraftServer server) {
        DamageTypes.bootstrap((key, value) -> damageTypes.register(key, value));
        server.loadInto(damageTypes, "damage_type", (id, json) -> DamageType.fromJson(json.getAsJsonObject()));
        DamageTypes.vanillaTags().forEach((tag, keys) -> bind(damageTypes, tag, keys));
        loadTags(damageTypes, "damage_type");
        loadTags((MappedRegistry<Block>) BuiltInRegistries.BLOCK, "block");

        // Enchantments come only from the built-in bootstrap here, while Minecraft also reads them
        // from data packs.
        Enchantments.bootstrap((key, value) -> enchantments.register(key, value));

        server.loadInto(structures, "worldgen/structure", (id, json) -> structure(json.getAsJsonObject()));
        server.loadInto(structureSets, "worldgen/structure_set", (id, json) -> structureSet(json.getAsJsonObject()));
        server.loadInto(lootTables, "loot_table", (id, json) -> LootTable.fromJson(json));
    }

    private static <T> void bind(MappedRegistry<T> registry, TagKey<T> tag, List<ResourceKey<T>> keys) {
        for (ResourceKey<T> key : keys) {
            T value = registry.getValue(key);
            if (value != null) {
                registry.bindTag(tag, value);
            }
        }
    }

    // data/<ns>/tags/<kind>/<name>.json: {"values": ["ns:id", "#ns:other_tag", {"id": "...", "required": false}]}.
    private static <T> void loadTags(MappedRegistry<T> registry, String kind) {
        Map<Identifier, JsonElement> files = ClasspathData.load("tags/" + kind);
        files.forEach((tagId, json) -> {
            TagKey<T> tag = TagKey.create(registry.key(), tagId);
            for (Identifier member : tagMembers(files, tagId, 0)) {
                T value = registry.getValue(member);
                if (value != null) {
                    registry.bindTag(tag, value);
                }
            }
        });
    }

    private static List<Identifier> tagMembers(Map<Identifier, JsonElement> files, Identifier tagId, int depth) {
        List<Identifier> members = new ArrayList<>();
        JsonElement json = files.get(tagId);
        if (json == null || depth > 16 || !json.getAsJsonObject().has("values")) {
            return members;
        }
        for (JsonElement element : json.getAsJsonObject().getAsJsonArray("values")) {
            // The required flag is never read, so every entry is optional here, while Minecraft
            // drops a tag whose required entry is missing.
            String entry = element.isJsonObject() ? element.getAsJsonObject().get("id").getAsString() : element.getAsString();
            if (entry.startsWith("#")) {
                members.addAll(tagMembers(files, Identifier.parse(entry.substring(1)), depth + 1));
            } else {
                members.add(Identifier.parse(entry));
            }
        }
        return members;
    }

    // {"type": "<structure type>", "biomes": "#tag" | "id" | ["id", ...], ...}
    private static Structure structure(JsonObject json) {
        Identifier typeId = Identifier.parse(json.get("type").getAsString());
        StructureType<?> type = BuiltInRegistries.STRUCTURE_TYPE.getValue(typeId);
        if (type == null) {
            throw new IllegalArgumentException("unknown structure type " + typeId);
        }
        // Only type and biomes are read, while Minecraft's structure JSON also sets the step,
        // spawn overrides, terrain adaptation and type-specific fields.
        return Structure.create(type, new Structure.StructureSettings(biomes(json.get("biomes"))));
    }

    // Biome ids resolve to the vanilla biomes; a tag resolves through data/<ns>/tags/worldgen/biome when present,
    // otherwise it is left empty (the settings then allow any overworld biome).
    private static HolderSet<Biome> biomes(JsonElement json) {
        List<Holder<Biome>> holders = new ArrayList<>();
        if (json == null) {
            return HolderSet.empty();
        }
        List<String> entries = new ArrayList<>();
        if (json.isJsonArray()) {
            json.getAsJsonArray().forEach(e -> entries.add(e.getAsString()));
        } else {
            entries.add(json.getAsString());
        }
        Map<Identifier, JsonElement> tagFiles = null;
        for (String entry : entries) {
            List<Identifier> ids;
            if (entry.startsWith("#")) {
                if (tagFiles == null) {
                    tagFiles = ClasspathData.load("tags/worldgen/biome");
                }
                ids = tagMembers(tagFiles, Identifier.parse(entry.substring(1)), 0);
            } else {
                ids = List.of(Identifier.parse(entry));
            }
            for (Identifier id : ids) {
                Holder<Biome> holder = Biomes.vanillaHolder(ResourceKey.create(Registries.BIOME, id));
                if (holder != null && !holders.contains(holder)) {
                    holders.add(holder);
                }
            }
        }
        return HolderSet.direct(holders);
    }

    // {"structures": [{"structure": id, "weight": n}], "placement": {"type": "minecraft:random_spread", "spacing",
    //  "separation", "salt", "spread_type"}}
    private static StructureSet structureSet(JsonObject json) {
        List<StructureSet.StructureSelectionEntry> entries = new ArrayList<>();
        for (JsonElement element : json.getAsJsonArray("structures")) {
            JsonObject entry = element.getAsJsonObject();
            Identifier id = Identifier.parse(entry.get("structure").getAsString());
            Optional<Holder.Reference<Structure>> holder = structures.get(id);
            if (holder.isEmpty()) {
                throw new IllegalArgumentException("unknown structure " + id);
            }
            entries.add(new StructureSet.StructureSelectionEntry(holder.get(),
                    entry.has("weight") ? entry.get("weight").getAsInt() : 1));
        }
        JsonObject placement = json.getAsJsonObject("placement");
        String placementType = placement.get("type").getAsString();
        // Only random_spread is accepted here, while Minecraft also supports concentric_rings
        // placement.
        if (!Identifier.parse(placementType).getPath().equals("random_spread")) {
            throw new IllegalArgumentException("unsupported placement " + placementType);
        }
        RandomSpreadType spread = placement.has("spread_type")
                ? RandomSpreadType.valueOf(placement.get("spread_type").getAsString().toUpperCase(java.util.Locale.ROOT))
                : RandomSpreadType.LINEAR;
        return new StructureSet(entries, new RandomSpreadStructurePlacement(
                placement.get("spacing").getAsInt(), placement.get("separation").getAsInt(), spread,
                placement.get("salt").getAsInt()));
    }
}
