// Stand-in for Minecraft's ServerAdvancementManager: advancements read from data/<ns>/advancement/*.json at server start.
package net.minecraft.server;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.RecordComponent;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementRequirements;
import net.minecraft.advancements.AdvancementType;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;

public class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> advancements = new LinkedHashMap<>();

    public ServerAdvancementManager() {
    }

    /** Reads every advancement file on the class path; a criterion whose trigger is unknown never fires. */
    public void load() {
        advancements.clear();
        // Advancements come from the class path here instead of from data packs.
        ClasspathData.load("advancement").forEach((id, json) -> {
            try {
                advancements.put(id, new AdvancementHolder(id, parse(id, json.getAsJsonObject())));
            } catch (RuntimeException e) {
                System.err.println("[server] Parsing error loading advancement " + id + ": " + e);
            }
        });
    }

    public AdvancementHolder get(Identifier id) {
        return advancements.get(id);
    }

    public Collection<AdvancementHolder> getAllAdvancements() {
        return Collections.unmodifiableCollection(advancements.values());
    }

    private static Advancement parse(Identifier id, JsonObject json) {
        // The parent is not checked, while Minecraft drops advancements whose parent cannot be
        // found.
        Optional<Identifier> parent = json.has("parent") ? Optional.of(Identifier.parse(json.get("parent").getAsString())) : Optional.empty();
        Optional<DisplayInfo> display = Optional.empty();
        if (json.has("display")) {
            JsonObject d = json.getAsJsonObject("display");
            // Icon and background are not read, and a missing title or description gives empty
            // text, while Minecraft rejects such a display.
            display = Optional.of(new DisplayInfo(
                    component(d.get("title")),
                    component(d.get("description")),
                    AdvancementType.byName(d.has("frame") ? d.get("frame").getAsString() : "task"),
                    !d.has("show_toast") || d.get("show_toast").getAsBoolean(),
                    !d.has("announce_to_chat") || d.get("announce_to_chat").getAsBoolean(),
                    d.has("hidden") && d.get("hidden").getAsBoolean()));
        }
        Map<String, Criterion<?>> criteria = new LinkedHashMap<>();
        JsonObject criteriaJson = json.has("criteria") ? json.getAsJsonObject("criteria") : new JsonObject();
        for (Map.Entry<String, JsonElement> entry : criteriaJson.entrySet()) {
            JsonObject c = entry.getValue().getAsJsonObject();
            Identifier triggerId = Identifier.parse(c.get("trigger").getAsString());
            CriterionTrigger<?> trigger = BuiltInRegistries.TRIGGER_TYPES.getValue(triggerId);
            // An unknown trigger is only logged and the criterion is kept, while in Minecraft it
            // is a parsing error and the advancement is not loaded.
            if (trigger == null) {
                System.err.println("[server] Advancement " + id + ": unknown trigger " + triggerId + " (criterion never fires)");
            }
            criteria.put(entry.getKey(), criterion(trigger, c.get("conditions")));
        }
        AdvancementRequirements requirements;
        if (json.has("requirements")) {
            List<List<String>> lists = new ArrayList<>();
            for (JsonElement anyOf : json.getAsJsonArray("requirements")) {
                List<String> names = new ArrayList<>();
                for (JsonElement name : anyOf.getAsJsonArray()) {
                    names.add(name.getAsString());
                }
                lists.add(names);
            }
            requirements = new AdvancementRequirements(lists);
        } else {
            requirements = AdvancementRequirements.allOf(criteria.keySet());
        }
        return new Advancement(parent, display, criteria, requirements);
    }

    /**
     * The conditions argument is ignored, while Minecraft decodes the conditions with the
     * trigger's codec.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Criterion<?> criterion(CriterionTrigger<?> trigger, JsonElement conditions) {
        if (trigger == null) {
            return new Criterion(null, null);
        }
        return new Criterion(trigger, instanceFor(trigger));
    }

    // Codecs are handles only here, so the conditions-free instance is built from the trigger's instance type:
    // a record gets empty Optionals / zero / false / null components; otherwise its no-argument constructor is used.
    private static CriterionTriggerInstance instanceFor(CriterionTrigger<?> trigger) {
        Class<?> type = instanceType(trigger.getClass());
        if (type == null) {
            return null;
        }
        try {
            if (type.isRecord()) {
                RecordComponent[] components = type.getRecordComponents();
                Class<?>[] types = new Class<?>[components.length];
                Object[] args = new Object[components.length];
                for (int i = 0; i < components.length; i++) {
                    types[i] = components[i].getType();
                    args[i] = emptyValue(types[i]);
                }
                Constructor<?> constructor = type.getDeclaredConstructor(types);
                constructor.setAccessible(true);
                return (CriterionTriggerInstance) constructor.newInstance(args);
            }
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (CriterionTriggerInstance) constructor.newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            System.err.println("[server] Couldn't make a trigger instance of " + type.getName() + ": " + e);
            return null;
        }
    }

    private static Object emptyValue(Class<?> type) {
        if (type == Optional.class) {
            return Optional.empty();
        } else if (type == boolean.class) {
            return false;
        } else if (type == List.class) {
            return List.of();
        } else if (type.isPrimitive()) {
            return type == long.class ? 0L : type == float.class ? 0F : type == double.class ? 0D
                    : type == char.class ? (char) 0 : type == byte.class ? (byte) 0 : type == short.class ? (short) 0 : 0;
        }
        return null;
    }

    // Resolves CriterionTrigger's T for a concrete trigger class (e.g. Foo extends SimpleCriterionTrigger<Foo.Instance>).
    private static Class<?> instanceType(Class<?> triggerClass) {
        for (Class<?> c = triggerClass; c != null && c != Object.class; c = c.getSuperclass()) {
            List<Type> supers = new ArrayList<>();
            supers.add(c.getGenericSuperclass());
            Collections.addAll(supers, c.getGenericInterfaces());
            for (Type sup : supers) {
                if (sup instanceof ParameterizedType p && p.getRawType() instanceof Class<?> raw
                        && CriterionTrigger.class.isAssignableFrom(raw) && p.getActualTypeArguments().length == 1) {
                    Type arg = p.getActualTypeArguments()[0];
                    if (arg instanceof Class<?> cls) {
                        return cls;
                    } else if (arg instanceof ParameterizedType pa && pa.getRawType() instanceof Class<?> cls) {
                        return cls;
                    } else if (arg instanceof TypeVariable<?>) {
                        continue;
                    }
                }
            }
        }
        return null;
    }

    /** A text component from its JSON form: a string, an array, or an object with text / translate (+with, fallback), extra. */
    static Component component(JsonElement json) {
        // Style keys such as color or bold are not read. When the key has no translation, the
        // fallback is chosen once here as literal text, while Minecraft keeps a translatable
        // component and applies the fallback when it renders.
        if (json == null || json.isJsonNull()) {
            return Component.empty();
        }
        if (json.isJsonPrimitive()) {
            return Component.literal(json.getAsString());
        }
        if (json.isJsonArray()) {
            MutableComponent all = Component.empty();
            for (JsonElement part : json.getAsJsonArray()) {
                all.append(component(part));
            }
            return all;
        }
        JsonObject o = json.getAsJsonObject();
        MutableComponent result;
        if (o.has("translate")) {
            String key = o.get("translate").getAsString();
            if (o.has("fallback") && !Language.getInstance().has(key)) {
                result = Component.literal(o.get("fallback").getAsString());
            } else {
                List<Object> args = new ArrayList<>();
                if (o.has("with")) {
                    JsonArray with = o.getAsJsonArray("with");
                    for (JsonElement arg : with) {
                        args.add(component(arg));
                    }
                }
                result = Component.translatable(key, args.toArray());
            }
        } else {
            result = Component.literal(o.has("text") ? o.get("text").getAsString() : "");
        }
        if (o.has("extra")) {
            for (JsonElement part : o.getAsJsonArray("extra")) {
                result.append(component(part));
            }
        }
        return result;
    }
}
