// Stand-in for Minecraft's AbstractFurnaceBlockEntity: input/fuel/result slots; burns fuel while a smelting recipe
// (data/<ns>/recipe/*.json) takes the input, cooks it into the result slot and keeps LIT in step.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.ClasspathData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Input goes through the base container's setItem, so a different input item does not reset
 * cookingTimer here as it does in Minecraft.
 */
public abstract class AbstractFurnaceBlockEntity extends BaseContainerBlockEntity {
    public static final int SLOT_INPUT = 0;
    public static final int SLOT_FUEL = 1;
    public static final int SLOT_RESULT = 2;
    public static final int BURN_TIME_STANDARD = 200;

    protected List<ItemStack> items = new ArrayList<>(Collections.nCopies(3, ItemStack.EMPTY));
    int litTimeRemaining;
    int litTotalTime;
    int cookingTimer;
    int cookingTotalTime = BURN_TIME_STANDARD;

    protected AbstractFurnaceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    protected List<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(List<ItemStack> items) {
        this.items = items;
    }

    public boolean isLit() {
        return this.litTimeRemaining > 0;
    }

    // Burn time of a fuel item: the table Fabric's FuelValueEvents built, else by its id (coal-like, wood-like,
    // lava, blaze rods); 0 when it is no fuel.
    public static int getBurnDuration(ItemStack stack) {
        if (stack.isEmpty()) {
            return 0;
        }
        int built = net.fabricmc.fabric.api.registry.FuelValueEvents.burnDuration(stack.getItem());
        if (built > 0) {
            return built;
        }
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (id == null) {
            return 0;
        }
        String path = id.getPath();
        return switch (path) {
            case "coal", "charcoal" -> 1600;
            case "coal_block" -> 16000;
            case "lava_bucket" -> 20000;
            case "blaze_rod" -> 2400;
            case "stick" -> 100;
            default -> path.endsWith("_log") || path.endsWith("_planks") || path.endsWith("_wood") ? 300 : 0;
        };
    }

    private record Smelting(ItemStack result, int cookingTime) {
    }

    private static Map<Item, Smelting> smeltingRecipes;

    // The smelting recipe whose ingredient (an item id) is this input, or null.
    private static Smelting smeltingRecipe(ItemStack input) {
        if (smeltingRecipes == null) {
            smeltingRecipes = new HashMap<>();
            for (JsonElement json : ClasspathData.load("recipe").values()) {
                JsonObject recipe = json.getAsJsonObject();
                // This stub reads only smelting recipes, for every subclass, so a blast furnace or
                // smoker here cooks smelting recipes rather than its own blasting or smoking ones.
                if (recipe.get("type").getAsString().equals("minecraft:smelting")) {
                    JsonObject result = recipe.getAsJsonObject("result");
                    smeltingRecipes.put(BuiltInRegistries.ITEM.getValue(Identifier.parse(recipe.get("ingredient").getAsString())),
                        new Smelting(new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(result.get("id").getAsString())),
                            result.has("count") ? result.get("count").getAsInt() : 1),
                            recipe.has("cookingtime") ? recipe.get("cookingtime").getAsInt() : BURN_TIME_STANDARD));
                }
            }
        }
        return input.isEmpty() ? null : smeltingRecipes.get(input.getItem());
    }

    public static void serverTick(ServerLevel level, BlockPos pos, BlockState state, AbstractFurnaceBlockEntity furnace) {
        boolean wasLit = furnace.isLit();
        boolean changed = false;
        if (furnace.isLit()) {
            furnace.litTimeRemaining--;
        }
        ItemStack input = furnace.items.get(SLOT_INPUT);
        ItemStack fuel = furnace.items.get(SLOT_FUEL);
        ItemStack output = furnace.items.get(SLOT_RESULT);
        Smelting recipe = smeltingRecipe(input);
        boolean canSmelt = recipe != null && (output.isEmpty() || ItemStack.isSameItemSameComponents(output, recipe.result())
            && output.getCount() + recipe.result().getCount() <= output.getMaxStackSize());
        if (!furnace.isLit() && canSmelt) {
            int burn = getBurnDuration(fuel);
            if (burn > 0) {
                furnace.litTimeRemaining = burn;
                furnace.litTotalTime = burn;
                // The fuel is only shrunk, so a lava bucket leaves no empty bucket behind, unlike
                // Minecraft, which puts the item's remainder in the fuel slot.
                fuel.shrink(1);
                changed = true;
            }
        }
        if (furnace.isLit() && canSmelt) {
            furnace.cookingTotalTime = recipe.cookingTime();
            if (++furnace.cookingTimer >= furnace.cookingTotalTime) {
                furnace.cookingTimer = 0;
                input.shrink(1);
                if (output.isEmpty()) {
                    furnace.items.set(SLOT_RESULT, recipe.result().copy());
                } else {
                    output.grow(recipe.result().getCount());
                }
                // No recipe use is recorded here, so taking the result gives no experience as it
                // does in Minecraft.
                changed = true;
            }
        } else if (furnace.cookingTimer > 0) {
            furnace.cookingTimer = Math.max(0, furnace.cookingTimer - 2);
        }
        if (wasLit != furnace.isLit()) {
            changed = true;
            state = state.setValue(AbstractFurnaceBlock.LIT, furnace.isLit());
            level.setBlock(pos, state, Block.UPDATE_ALL);
        }
        if (changed) {
            furnace.setChanged();
        }
    }
}
