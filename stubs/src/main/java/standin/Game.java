// Stand-in for Minecraft Game: the driver standing for the player's input; it starts the game and makes the player's actions.
package standin;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.RenderHighlightEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class Game {
    /** The flat stone floor lies at this height; players stand one block above. */
    public static final int FLOOR_Y = 0;
    private static final int LIGHT = 0xF000F0;

    public ServerLevel level;
    public final ServerPlayer player;
    private ServerPlayer actor;

    /** What one frame drew: vertices per render type, and whether the block highlight was cancelled. */
    public record Frame(MultiBufferSource.BufferSource buffers, boolean highlightCancelled) {
    }

    private Game() {
        level = new ServerLevel(FLOOR_Y);
        player = new ServerPlayer(level, "Player");
        player.moveTo(0.5, FLOOR_Y + 1, 0.5, 0.0F, 0.0F);
        level.addFreshEntity(player);
        ClientLevel clientLevel = new ClientLevel(level);
        new Minecraft(clientLevel, new LocalPlayer(clientLevel, player));
        actor = player;
    }

    /** Loads the mod (once per run) and starts a fresh world with one player and the SERVER config at its defaults. */
    public static Game start() {
        ModConfigSpec config = Loader.load().getConfig(ModConfig.Type.SERVER);
        if (config != null) config.loadDefaults();
        return new Game();
    }

    /** A second player joins, standing on the floor beside the first; it has no client here. */
    public ServerPlayer join(String name) {
        ServerPlayer other = new ServerPlayer(level, name);
        other.moveTo(2.5, FLOOR_Y + 1, 0.5, 0.0F, 0.0F);
        level.addFreshEntity(other);
        return other;
    }

    /** The following actions are made by {@code who}. */
    public Game as(ServerPlayer who) {
        actor = who;
        return this;
    }

    public void moveTo(double x, double y, double z) {
        actor.moveTo(x, y, z, actor.getYRot(), 0.0F);
    }

    public void place(BlockPos pos, Block block) {
        level.setBlock(pos, block.defaultBlockState(), 3);
    }

    /** Puts the stack itself into the first empty slot (hotbar first) and returns that slot. */
    public int give(ItemStack stack) {
        Inventory inv = actor.getInventory();
        // Unlike Inventory.add, nothing merges into existing stacks, and a full inventory throws
        // instead of returning false.
        for (int i = 0; i < Inventory.OFFHAND_SLOT; i++) {
            if (inv.getItem(i).isEmpty()) {
                inv.setItem(i, stack);
                return i;
            }
        }
        throw new IllegalStateException("Inventory full");
    }

    public void select(int hotbarSlot) { actor.getInventory().selected = hotbarSlot; }

    public void shift(boolean down) {
        actor.setShiftKeyDown(down);
        if (actor.getClient() != null) Minecraft.getInstance().shiftDown = down;
    }

    public void control(boolean down) { Minecraft.getInstance().controlDown = down; }

    /**
     * Right-click with the main hand on a block face, as the game runs it: the client, then the
     * server, each posting RightClickBlock, using the block unless sneaking, then the item on the
     * block; when that passes, the item is used as in the air. Returns the server's result.
     */
    public InteractionResult useOn(BlockPos pos, Direction face) {
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5,
                face.getStepZ() * 0.5), face, pos, false);
        LocalPlayer client = client();
        if (client != null) {
            PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(
                    new PlayerInteractEvent.RightClickBlock(client, InteractionHand.MAIN_HAND, pos, hit));
            if (event.isCanceled()) return event.getCancellationResult();
            useOnSide(client, hit);
        }
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.RightClickBlock(actor, InteractionHand.MAIN_HAND, pos, hit));
        if (event.isCanceled()) return event.getCancellationResult();
        InteractionResult result = useOnSide(actor, hit);
        return result == InteractionResult.PASS ? use() : result;
    }

    private static InteractionResult useOnSide(Player p, BlockHitResult hit) {
        BlockState state = p.level().getBlockState(hit.getBlockPos());
        // Sneaking skips the block even with empty hands; the game skips it only when either hand
        // holds an item.
        if (!p.isSecondaryUseActive()) {
            InteractionResult r = state.getBlock().use(state, p.level(), hit.getBlockPos(), p, hit);
            if (r.consumesAction()) return r;
        }
        ItemStack stack = p.getMainHandItem();
        return stack.isEmpty() ? InteractionResult.PASS : stack.getItem().useOn(new UseOnContext(p, InteractionHand.MAIN_HAND, hit));
    }

    /** Right-click in the air with the main hand: the client's use, then the server's. Returns the server's result. */
    public InteractionResult use() {
        LocalPlayer client = client();
        if (client != null) useSide(client);
        return useSide(actor);
    }

    private static InteractionResult useSide(Player p) {
        ItemStack stack = p.getMainHandItem();
        // No cooldown check here; the game's useItem passes while the item is on cooldown.
        if (stack.isEmpty()) return InteractionResult.PASS;
        var result = stack.getItem().use(p.level(), p, InteractionHand.MAIN_HAND);
        if (result.getObject() != stack) p.setItemInHand(InteractionHand.MAIN_HAND, result.getObject());
        return result.getResult();
    }

    /** Right-click on an entity, run on the server. */
    public InteractionResult interact(Entity target) { return target.interact(actor, InteractionHand.MAIN_HAND); }

    /** A punch with an empty hand: 1 damage from the player, run on the server. */
    public boolean attack(Entity target) { return target.hurt(new DamageSource(DamageTypes.PLAYER_ATTACK, actor), 1.0F); }

    /** Throws the stack from the acting player's eyes. */
    public ItemEntity drop(ItemStack stack) { return actor.drop(stack, true); }

    /** A left click on the open screen. */
    public boolean click(int x, int y) {
        var screen = Minecraft.getInstance().screen;
        if (screen == null) throw new IllegalStateException("No screen is open");
        return screen.mouseClicked(x, y, 0);
    }

    /** A key press on the open screen (256 is Escape). */
    public boolean press(int keyCode) {
        var screen = Minecraft.getInstance().screen;
        if (screen == null) throw new IllegalStateException("No screen is open");
        return screen.keyPressed(keyCode, 0, 0);
    }

    /** Draws the open screen with the mouse at (x, y) and returns the text it drew, in order. */
    public List<String> draw(int mouseX, int mouseY) {
        GuiGraphics g = new GuiGraphics();
        Minecraft.getInstance().screen.render(g, mouseX, mouseY, 0.0F);
        return g.texts();
    }

    /** The tooltip lines of a stack, as the inventory screen shows them. */
    public List<String> tooltip(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, client(), TooltipFlag.NORMAL).stream()
                .map(Component::getString).toList();
    }

    /**
     * Draws one frame: each entity by its renderer, the held item by its custom renderer, the
     * highlight of {@code lookingAt} (when not null) and the AFTER_WEATHER stage.
     */
    @SuppressWarnings("unchecked")
    public Frame frame(BlockPos lookingAt) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer client = client();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        buffers.clear();
        PoseStack pose = new PoseStack();
        for (Entity e : mc.level.entities()) {
            EntityRenderer<Entity> renderer = EntityRenderers.rendererFor(e);
            if (renderer != null) renderer.render(e, e.getYRot(), 0.0F, pose, buffers, LIGHT);
        }
        ItemStack held = client.getMainHandItem();
        IClientItemExtensions extensions = held.getItem().getClientExtensions();
        BlockEntityWithoutLevelRenderer itemRenderer = extensions == null ? null : extensions.getCustomRenderer();
        if (itemRenderer != null) itemRenderer.renderByItem(held, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, pose, buffers, LIGHT, 0);
        boolean cancelled = lookingAt != null && NeoForge.EVENT_BUS.post(new RenderHighlightEvent.Block(
                new BlockHitResult(Vec3.atCenterOf(lookingAt), Direction.UP, lookingAt, false))).isCanceled();
        // Fixed standing eye height; the game uses 1.27 while the player sneaks.
        Vec3 eyes = client.position().add(0, 1.62, 0);
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_WEATHER, pose, new Camera(eyes)));
        return new Frame(buffers, cancelled);
    }

    /** What a crafting table makes of the grid (read row by row, up to 3 by 3), or an empty stack. */
    public ItemStack craft(ItemStack... grid) {
        List<ItemStack> items = new ArrayList<>(Arrays.asList(grid));
        while (items.size() < 9) items.add(ItemStack.EMPTY);
        CraftingInput input = CraftingInput.of(3, 3, items);
        return RecipeManager.getRecipeFor(input, level).map(r -> r.assemble(input, RegistryAccess.BUILT_IN)).orElse(ItemStack.EMPTY);
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) level.tick();
    }

    /** Saves the world to NBT and reads it back into a new level; players (and their inventories) rejoin it. */
    public void saveAndReload() {
        List<ServerPlayer> players = level.players();
        players.forEach(ServerPlayer::closeContainer);
        ServerLevel reloaded = ServerLevel.load(level.save());
        for (ServerPlayer p : players) {
            p.setLevel(reloaded);
            reloaded.addFreshEntity(p);
        }
        level = reloaded;
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel(reloaded);
        mc.player.setLevel(mc.level);
        mc.level.addEntity(mc.player);
    }

    /** The acting player's client, brought to where its server player stands, or null for a player without one. */
    private LocalPlayer client() {
        LocalPlayer client = actor.getClient();
        if (client != null) {
            client.moveTo(actor.getX(), actor.getY(), actor.getZ(), actor.getYRot(), actor.getXRot());
            client.setShiftKeyDown(actor.isShiftKeyDown());
        }
        return client;
    }

    /** Starts the game with the mod found on the classpath and prints what it registered. */
    public static void main(String[] args) {
        Game game = start();
        String modId = Loader.mod().getModId();
        System.out.println("Loaded mod " + modId);
        print("Items", BuiltInRegistries.ITEM.keySet(), modId);
        print("Entity types", BuiltInRegistries.ENTITY_TYPE.keySet(), modId);
        print("Menus", BuiltInRegistries.MENU.keySet(), modId);
        print("Payloads", PayloadRegistrar.toServerTypes(), modId);
        for (Map.Entry<ResourceLocation, CreativeModeTab> tab : BuiltInRegistries.CREATIVE_MODE_TAB.entrySet()) {
            System.out.println("Creative tab " + tab.getKey() + " \"" + tab.getValue().getDisplayName().getString() + "\":");
            for (ItemStack stack : tab.getValue().getDisplayItems()) {
                System.out.println("  " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + "  " + stack.getHoverName().getString());
            }
        }
        game.tick(1);
    }

    private static void print(String what, Collection<ResourceLocation> ids, String modId) {
        List<ResourceLocation> mine = ids.stream().filter(id -> id.getNamespace().equals(modId)).toList();
        System.out.println(what + " (" + mine.size() + "):");
        for (ResourceLocation id : mine) System.out.println("  " + id);
    }
}
