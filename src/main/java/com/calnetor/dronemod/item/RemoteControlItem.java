/*
 * Stores a remote-control configuration in the REMOTE_DATA component of its own stack and edits it
 * through sneaking use. Sneak-use in air cycles the mode. Sneak-use on a block applies the clicked
 * position according to the mode: setting the output, marking a zone corner or toggling an input.
 * The result is reported in the action bar. Every change happens on the server by replacing the
 * component with the RemoteData returned from a RemoteData method, and a stack without the
 * component reads as RemoteData.DEFAULT. The tooltip reads the same component to list the mode,
 * inputs, output and zone state.
 */
package com.calnetor.dronemod.item;

import com.calnetor.dronemod.registry.ModDataComponents;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * 遥控器物品，纯配置存储。
 *
 * <p>本类只做三件事：
 * <ol>
 *   <li>**配置存储**：inputs / outputPos / zoneA/B / zonePending 全塞 {@link ModDataComponents#REMOTE_DATA} 数据组件；</li>
 *   <li>**潜行+右键方块**：按当前 mode 把方块加入相应集合（IN 切换 / OUT 设置 / ZONE A→B 两步）；</li>
 *   <li>**潜行+右键空气**：{@link RemoteData#cycleMode()} 切换模式。</li>
 * </ol>
 */
public class RemoteControlItem extends Item {

    public RemoteControlItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        RemoteData pre = stack.getOrDefault(ModDataComponents.REMOTE_DATA.get(), RemoteData.DEFAULT);
        // Without sneaking, or on the client, the stack passes unchanged; only the server changes
        // the mode.
        if (!level.isClientSide && player.isShiftKeyDown()) {
            // 潜行 + 右键空气：循环切换 mode
            RemoteData updated = pre.cycleMode();
            stack.set(ModDataComponents.REMOTE_DATA.get(), updated);
            player.displayClientMessage(
                    Component.translatable(modeMessageKey(updated.mode())), true);
            return InteractionResultHolder.success(stack);
        }
        return InteractionResultHolder.pass(stack);
    }

    /**
     * 按命中方块坐标走对应 RemoteData 流程：
     * <ul>
     *   <li>OUTPUT 模式：写 outputPos。</li>
     *   <li>MULTI_INPUT 模式：交替记录区域的 A 角 / B 角；B 角就位即得有效 zone。</li>
     *   <li>INPUT 模式：切换该方块在 IN 集合中的有无。</li>
     * </ul>
     */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        BlockPos clickedPos = context.getClickedPos();
        if (player == null || !player.isShiftKeyDown()) {
            // 非潜行：放行，让原方块正常交互。
            return InteractionResult.PASS;
        }
        if (level.isClientSide) {
            // 客户端直接返回 SUCCESS——数据真实变更由 server 处理。
            return InteractionResult.SUCCESS;
        }
        // The original data stays in scope so the INPUT branch can compare input counts before and
        // after the toggle.
        RemoteData data = stack.getOrDefault(ModDataComponents.REMOTE_DATA.get(), RemoteData.DEFAULT);
        Component message;
        RemoteData updated;
        switch (data.mode()) {
            case OUTPUT -> {
                updated = data.withOutput(clickedPos);
                message = Component.translatable("message.logisticsdrones.output_set",
                        clickedPos.getX(), clickedPos.getY(), clickedPos.getZ());
            }
            case MULTI_INPUT -> {
                // 多点框选：潜行+右键交替写 A/B 角。
                boolean wasNextA = data.zoneNextIsA();
                updated = data.markZone(clickedPos);
                // 记录的是 A 角就只报坐标；记录完 B 角则连区域大小一起报。
                if (wasNextA) {
                    message = Component.translatable("message.logisticsdrones.multi_input_a_set",
                            clickedPos.getX(), clickedPos.getY(), clickedPos.getZ());
                } else {
                    // Computed from updated, since the zone only exists after this B click.
                    long vol = zoneVolume(updated);
                    message = Component.translatable("message.logisticsdrones.multi_input_b_set",
                            clickedPos.getX(), clickedPos.getY(), clickedPos.getZ(), vol);
                }
            }
            default /* INPUT */ -> {
                boolean wasInputsBefore = data.hasInput(clickedPos);
                updated = data.toggleInput(clickedPos);
                // A position that was absent and leaves the input count unchanged counts as a
                // rejected add. The stack is not written, and only the full message shows with
                // MAX_INPUTS.
                if (!wasInputsBefore && updated.inputs().size() == data.inputs().size()) {
                    // 已满，加不进去
                    player.displayClientMessage(
                            Component.translatable("message.logisticsdrones.input_full", RemoteData.MAX_INPUTS), true);
                    return InteractionResult.SUCCESS;
                }
                // Both messages carry the count after the toggle; removing one of 3 inputs reports
                // 2.
                message = wasInputsBefore
                        ? Component.translatable("message.logisticsdrones.input_removed",
                                clickedPos.getX(), clickedPos.getY(), clickedPos.getZ(),
                                updated.inputs().size())
                        : Component.translatable("message.logisticsdrones.input_set",
                                clickedPos.getX(), clickedPos.getY(), clickedPos.getZ(),
                                updated.inputs().size());
            }
        }
        // Reached only on the server and only from a branch that set updated, because the full
        // case returned earlier.
        stack.set(ModDataComponents.REMOTE_DATA.get(), updated);
        // true shows the text above the hotbar instead of in chat.
        player.displayClientMessage(message, true);
        return InteractionResult.SUCCESS;
    }

    /** zoneA/B 框盖容积(方块格数)用于提示信息；zone 无效时报 0。 */
    private static long zoneVolume(RemoteData data) {
        // Box sizes are doubles, rounded per axis before the long multiplication: sizes 3.0, 2.0
        // and 4.0 give 24. An empty zoneBox gives 0.
        return data.zoneBox().map(b -> Math.round(b.getXsize())
                * Math.round(b.getYsize())
                * Math.round(b.getZsize())).orElse(0L);
    }

    private static String modeMessageKey(RemoteData.Mode mode) {
        // This switch has no default, so adding a Mode constant without a case here stops
        // compilation. The tooltip switch below works the same way.
        return switch (mode) {
            case INPUT -> "message.logisticsdrones.mode_input";
            case OUTPUT -> "message.logisticsdrones.mode_output";
            case MULTI_INPUT -> "message.logisticsdrones.mode_multi_input";
        };
    }

    /**
     * Tooltip 显示当前模式 + 多 IN / 单 OUT / 多输入区域。
     */
    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        // A stack without the component shows DEFAULT's state, so a fresh remote still lists its
        // mode and unset lines.
        RemoteData data = stack.getOrDefault(ModDataComponents.REMOTE_DATA.get(), RemoteData.DEFAULT);
        Component modeName = switch (data.mode()) {
            case INPUT -> Component.translatable("item.logisticsdrones.remote_control.mode.input")
                    .withStyle(ChatFormatting.GREEN);
            case OUTPUT -> Component.translatable("item.logisticsdrones.remote_control.mode.output")
                    .withStyle(ChatFormatting.RED);
            case MULTI_INPUT -> Component.translatable("item.logisticsdrones.remote_control.mode.multi_input")
                    .withStyle(ChatFormatting.AQUA);
        };
        tooltipComponents.add(
                Component.translatable("item.logisticsdrones.remote_control.tooltip.mode", modeName)
                        .withStyle(ChatFormatting.GRAY));

        // 多点 IN 列表；无 IN 时显示未设置提示。
        if (data.inputs().isEmpty()) {
            tooltipComponents.add(
                    Component.translatable("item.logisticsdrones.remote_control.tooltip.input_unset")
                            .withStyle(s -> s.withColor(0xFF5555)));
        } else {
            for (BlockPos p : data.inputs()) {
                Component line = Component.translatable("item.logisticsdrones.remote_control.tooltip.input",
                        p.getX(), p.getY(), p.getZ()).withStyle(ChatFormatting.GRAY);
                tooltipComponents.add(line);
            }
        }

        if (data.outputSet()) {
            BlockPos p = data.outputPos();
            tooltipComponents.add(
                    Component.translatable("item.logisticsdrones.remote_control.tooltip.output",
                            p.getX(), p.getY(), p.getZ())
                            .withStyle(ChatFormatting.GRAY));
        } else {
            tooltipComponents.add(
                    Component.translatable("item.logisticsdrones.remote_control.tooltip.output_unset")
                            .withStyle(s -> s.withColor(0xFF5555)));
        }

        // 已设定的区域 A/B 角
        if (data.zoneSet()) {
            // Precondition: zoneSet() being true must mean both corners are present, or get()
            // throws here.
            BlockPos a = data.zoneA().get();
            BlockPos b = data.zoneB().get();
            tooltipComponents.add(
                    Component.translatable("item.logisticsdrones.remote_control.tooltip.multi_input",
                            a.getX(), a.getY(), a.getZ(), b.getX(), b.getY(), b.getZ())
                            .withStyle(ChatFormatting.AQUA));
            // 区域大小以方块格数显示
            tooltipComponents.add(
                    Component.translatable("item.logisticsdrones.remote_control.tooltip.multi_input_size",
                            zoneVolume(data))
                            .withStyle(ChatFormatting.DARK_AQUA));
        }
        // 已点 A 角、尚待 B 角时，显示当前已记上的 A 角坐标
        if (data.zonePending().isPresent()) {
            // This check is independent of zoneSet(), so a pending corner line can appear under a
            // complete zone.
            BlockPos p = data.zonePending().get();
            tooltipComponents.add(
                    Component.translatable("item.logisticsdrones.remote_control.tooltip.multi_input_partial",
                            p.getX(), p.getY(), p.getZ())
                            .withStyle(ChatFormatting.WHITE));
        }
    }
}
