// Stand-in for Minecraft SoundEvents: the sounds the mod plays (all accepted and dropped).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent ITEM_PICKUP = sound("entity.item.pickup");
    public static final SoundEvent DISPENSER_DISPENSE = sound("block.dispenser.dispense");
    public static final SoundEvent LEVER_CLICK = sound("block.lever.click");
    public static final SoundEvent STONE_BUTTON_CLICK_OFF = sound("block.stone_button.click_off");
    public static final SoundEvent NOTE_BLOCK_BASS = sound("block.note_block.bass");
    public static final SoundEvent BOOK_PAGE_TURN = sound("item.book.page_turn");
    /**
     * This is a direct holder, whereas Minecraft uses a registered reference holder.
     */
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = Holder.direct(sound("ui.button.click"));

    private static SoundEvent sound(String name) {
        return new SoundEvent(ResourceLocation.parse(name));
    }

    private SoundEvents() {
    }
}
