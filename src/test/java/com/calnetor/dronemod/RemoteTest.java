/*
 * Checks the remote control's sneak-use behaviour through the chat lines it sends and its
 * RemoteData component. Sneak-using it in the air cycles INPUT, OUTPUT, MULTI_INPUT and back to
 * INPUT. Sneak-using it on blocks toggles input positions up to sixteen, or sets the output.
 */
package com.calnetor.dronemod;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnetor.dronemod.item.RemoteData;
import com.calnetor.dronemod.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.Game;

class RemoteTest {

    /**
     * Returns the newest chat line; an empty message list makes this throw, so call it only after
     * an action that sends a message.
     */
    private static String lastMessage(Game game) {
        return game.player.messages.get(game.player.messages.size() - 1);
    }

    @Test
    void sneakUseInTheAirCyclesTheModeWithAMessage() {
        Game game = Game.start();
        ItemStack remote = Play.hold(game, new ItemStack(ModItems.REMOTE_CONTROL.get()));
        game.shift(true);
        game.use();
        assertEquals(RemoteData.Mode.OUTPUT, Play.data(remote).mode());
        game.use();
        assertEquals(RemoteData.Mode.MULTI_INPUT, Play.data(remote).mode());
        game.use();
        assertEquals(RemoteData.Mode.INPUT, Play.data(remote).mode());
        assertEquals(List.of("Remote mode: Output", "Remote mode: Multi-Input", "Remote mode: Input"), game.player.messages);
    }

    @Test
    void sneakUseOnBlocksAddsAndRemovesInputsUpToSixteenAndSetsTheOutput() {
        Game game = Game.start();
        ItemStack remote = Play.hold(game, new ItemStack(ModItems.REMOTE_CONTROL.get()));
        BlockPos a = new BlockPos(1, 1, 1), b = new BlockPos(2, 1, 1);
        Play.chest(game, a);
        Play.chest(game, b);

        game.useOn(a, Direction.UP);
        // The remote starts equal to DEFAULT, in INPUT mode, since the first air use below turns
        // it to OUTPUT.
        assertEquals(RemoteData.DEFAULT, Play.data(remote), "a use without sneaking changes nothing");

        game.shift(true);
        game.useOn(a, Direction.UP);
        assertEquals("Input added at 1, 1, 1 (1 inputs)", lastMessage(game));
        game.useOn(b, Direction.UP);
        assertEquals("Input added at 2, 1, 1 (2 inputs)", lastMessage(game));
        // A position already listed is removed rather than added twice, so the second use on a
        // leaves only b.
        game.useOn(a, Direction.UP);
        assertEquals("Input removed at 1, 1, 1 (1 inputs)", lastMessage(game));
        assertEquals(List.of(b), Play.data(remote).inputs());

        // Fifteen positions, x from 3 to 17, take the list from one entry (b) to sixteen. The next
        // one, at x = 18, is refused with a message and the size stays 16.
        for (int x = 3; x <= 17; x++) game.useOn(new BlockPos(x, 0, 5), Direction.UP);
        assertEquals(16, Play.data(remote).inputs().size());
        game.useOn(new BlockPos(18, 0, 5), Direction.UP);
        assertEquals("Input list full (16 inputs)", lastMessage(game));
        assertEquals(16, Play.data(remote).inputs().size());

        // One sneak-use in the air moves INPUT to OUTPUT, so the following use on a sets the
        // output instead of toggling an input.
        game.use();
        game.useOn(a, Direction.UP);
        assertEquals("Output set at 1, 1, 1", lastMessage(game));
        assertEquals(a, Play.data(remote).outputPos());
        assertEquals(true, Play.data(remote).outputSet());
    }
}
