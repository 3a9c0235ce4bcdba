// Stand-in for NeoForge Loader: the mod loader (FML); finds the mod on the classpath, constructs it and runs the registration events in order.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Loader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final Pattern MOD_ID = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"");

    private static ModContainer mod;

    /** Loads the mod once per run; later calls return the loaded mod. */
    public static synchronized ModContainer load() {
        if (mod != null) return mod;
        bootstrap();
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        URL toml = classLoader.getResource(MODS_TOML);
        if (toml == null) throw new IllegalStateException("No " + MODS_TOML + " on the classpath");
        try (FileSystem jar = toml.getProtocol().equals("jar") ? FileSystems.newFileSystem(URI.create(toml.toString().split("!")[0]), Map.of()) : null) {
            Path root = jar != null ? jar.getPath("/") : Path.of(toml.toURI()).getParent().getParent();
            // Only the first modId in the file is read, whereas NeoForge loads every mod entry
            // that a mods.toml declares.
            Matcher m = MOD_ID.matcher(Files.readString(root.resolve(MODS_TOML)));
            if (!m.find()) throw new IllegalStateException("No modId in " + MODS_TOML);
            mod = construct(m.group(1), root, classLoader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return mod;
    }

    /** The vanilla content, registered before any mod. */
    private static void bootstrap() {
        Object[] vanilla = {Blocks.AIR, Items.AIR, EntityType.PLAYER, DataComponents.ENTITY_DATA, ChestBlockEntity.TYPE, Battery.ITEM};
        for (Object content : vanilla) {
            if (content == null) throw new IllegalStateException("Vanilla content did not load");
        }
    }

    private static ModContainer construct(String modId, Path root, ClassLoader classLoader) throws IOException {
        ModContainer container = new ModContainer(modId);
        IEventBus modBus = new EventBus();
        Class<?> modClass = null;
        List<Class<?>> subscribers = new ArrayList<>();
        for (String name : classNames(root)) {
            Class<?> cls;
            try {
                // Unlike FML, which finds annotations in scanned class data without loading the
                // classes, this loads each class without initializing it and skips any that fails
                // to load or link.
                cls = Class.forName(name, false, classLoader);
            } catch (ClassNotFoundException | LinkageError e) {
                continue;
            }
            Mod modAnnotation = cls.getAnnotation(Mod.class);
            if (modAnnotation != null && modAnnotation.value().equals(modId)) modClass = cls;
            if (cls.isAnnotationPresent(EventBusSubscriber.class)) subscribers.add(cls);
        }
        if (modClass == null) throw new IllegalStateException("No @Mod(\"" + modId + "\") class found");
        try {
            // Only a public (IEventBus, ModContainer) constructor is accepted, while FML also
            // takes constructors with fewer of these parameters or with a Dist.
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct " + modClass.getName(), e.getCause() != null ? e.getCause() : e);
        }
        // This runs as the client too, so client-only subscribers are registered as well.
        for (Class<?> cls : subscribers) {
            EventBusSubscriber s = cls.getAnnotation(EventBusSubscriber.class);
            (s.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(cls);
        }

        // NeoForge fires RegisterEvent once per registry, but here a single event is posted, so
        // every DeferredRegister's listener runs on it.
        modBus.post(new RegisterEvent());
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        ModConfigSpec server = container.getConfig(ModConfig.Type.SERVER);
        if (server != null) server.loadDefaults();

        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        for (Item item : BuiltInRegistries.ITEM.entrySet().stream().map(Map.Entry::getValue).toList()) {
            item.initializeClient(item::setClientExtensions);
        }
        loadLanguage(classLoader, "minecraft");
        loadLanguage(classLoader, modId);

        // Only top-level JSON files in this mod's own recipe folder are read, in name order,
        // whereas the game loads recipe files from every namespace and subfolder of the data
        // packs.
        Path recipes = root.resolve("data").resolve(modId).resolve("recipe");
        if (Files.isDirectory(recipes)) {
            try (Stream<Path> files = Files.list(recipes)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                    RecipeManager.load(new Gson().fromJson(Files.readString(file), JsonObject.class));
                }
            }
        }
        for (Map.Entry<?, CreativeModeTab> tab : BuiltInRegistries.CREATIVE_MODE_TAB.entrySet()) {
            tab.getValue().buildContents(new CreativeModeTab.ItemDisplayParameters(true));
        }
        return container;
    }

    private static List<String> classNames(Path root) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            List<String> names = new ArrayList<>();
            files.filter(f -> f.toString().endsWith(".class")).forEach(f -> {
                String rel = root.relativize(f).toString().replace('\\', '/');
                names.add(rel.substring(0, rel.length() - ".class".length()).replace('/', '.'));
            });
            Collections.sort(names);
            return names;
        }
    }

    private static void loadLanguage(ClassLoader classLoader, String namespace) throws IOException {
        URL url = classLoader.getResource("assets/" + namespace + "/lang/en_us.json");
        if (url == null) return;
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            Map<String, String> entries = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() { }.getType());
            Language.getInstance().load(entries);
        }
    }

    public static ModContainer mod() { return mod; }

    private Loader() {
    }
}
