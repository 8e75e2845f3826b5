/*
 * Draws a linked chain of network conditions as a diagram of shapes, nodes and arrows inside a
 * scrollable, transparent inner panel laid out by NetworkLayout. Each condition adds a fixed group
 * of components, all under one constraint string, which is the condition's running index.
 * Negated-conjunction conditions recurse: their sub-chain is drawn by a nested RulesGraphPanel
 * that is placed inside the parent's diagram. The index counter is per panel and carries over
 * between calls to add.
 */
package org.valledor.tool.ui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXPanel;
import org.valledor.network.Condition;
import org.valledor.shell.GenericEventHandler;
import org.valledor.tool.ext.aerith.ui.AerithPanelPainter;
import org.valledor.tool.ext.aerith.ui.AerithScrollbarUI;
import org.valledor.tool.ui.component.ExpressionNodeComponent;
import org.valledor.tool.ui.component.HArrowComponent;
import org.valledor.tool.ui.component.JoinNodeComponent;
import org.valledor.tool.ui.component.NegativeNodeComponent;
import org.valledor.tool.ui.component.NetworkLayout;
import org.valledor.tool.ui.component.ShapeComponent;
import org.valledor.tool.ui.component.VArrowComponent;
import org.valledor.tool.ui.component.shapes.AlphaMemoryShape;
import org.valledor.tool.ui.component.shapes.BetaMemoryShape;
import org.valledor.tool.ui.component.shapes.NCCShape;

public class RulesGraphPanel extends JXPanel { 

    protected JXPanel inside;
    /**
     * Running index shared by all calls to add. Example: adding a chain of two conditions uses "0"
     * and "1", and a later call starts at "2".
     */
    private int conditionId = 0;
    private GenericEventHandler eventHandler;

    public RulesGraphPanel(GenericEventHandler eventHandler) {
	this(eventHandler, true);
    }

    /**
     * When painter is false, no background painter is set. The nested panels built for NCC
     * conditions pass false and, being non-opaque, show what lies behind them.
     */
    public RulesGraphPanel(GenericEventHandler eventHandler, boolean painter) {
	this.eventHandler = eventHandler;
	JScrollPane scroller = new JScrollPane();
	scroller.getHorizontalScrollBar().setUI(new AerithScrollbarUI());
	scroller.getVerticalScrollBar().setUI(new AerithScrollbarUI());
	inside = new JXPanel();
	// All diagram components go into inside, the scrolled view, not into this panel.
	scroller.getViewport().setView(inside);
	setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
	scroller.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
	if (painter)
	    setBackgroundPainter(new AerithPanelPainter());
	setOpaque(false);
	inside.setOpaque(false);
	scroller.setOpaque(false);
	scroller.getViewport().setOpaque(false);

	inside.setLayout(new NetworkLayout());
	setLayout(new BorderLayout());
	add("Center", scroller);

    }

    /**
     * Walks the chain through getNext until null, so a null argument adds nothing but still
     * revalidates. Type codes 0 to 3 pick the component group; any other code adds nothing, yet it
     * still uses up an index.
     */
    public void add(Condition condition) {
	for (Condition cond = condition; cond != null; cond = cond.getNext()) {
	    switch (cond.getType()) {
	    case 0: // beta
		BetaMemoryShape bs = new BetaMemoryShape("", eventHandler);
		bs.setBetaMemory(cond.getBetaMemory());
		bs.setIndexedBetaMemory(cond.getIndexedBetaMemory());
		inside.add("" + conditionId, new ShapeComponent(bs));
		inside.add("" + conditionId, new VArrowComponent());
		AlphaMemoryShape alphaShape = new AlphaMemoryShape(
			cond.getTriplet(), eventHandler);
		inside.add("" + conditionId, new ShapeComponent(alphaShape));
		inside.add("" + conditionId, new VArrowComponent());
		inside.add("" + conditionId, new JoinNodeComponent());
		inside.add("" + conditionId, new HArrowComponent());
		break;
	    case 1: // negative
		NegativeNodeComponent negativeNodeComponent = new NegativeNodeComponent(
			eventHandler);
		negativeNodeComponent.setNegativeNode(cond.getNegativeNode());
		inside.add("" + conditionId, negativeNodeComponent);
		alphaShape = new AlphaMemoryShape(cond.getTriplet(), eventHandler);
		inside.add("" + conditionId, new ShapeComponent(alphaShape));
		inside.add("" + conditionId, new HArrowComponent());
		inside.add("" + conditionId, new VArrowComponent());
		break;
	    case 2: // NCC
		// The sub-chain from getTop is drawn in its own panel, whose index counter starts again at
		// 0.
		RulesGraphPanel nccPanel = new RulesGraphPanel(eventHandler,
			false);
		nccPanel.add(cond.getTop());
		inside.add("" + conditionId, nccPanel);
		inside.add("" + conditionId, new HArrowComponent());
		inside.add("" + conditionId, new VArrowComponent());
		inside.add("" + conditionId, new VArrowComponent());

		NCCShape nccShape = new NCCShape(eventHandler);
		nccShape.setNCCNode(cond.getNccNode());
		NCCShape partnerShape = new NCCShape(eventHandler);
		inside.add("" + conditionId, new ShapeComponent(nccShape));
		inside.add("" + conditionId, new ShapeComponent(partnerShape));

		inside.add("" + conditionId, new HArrowComponent());
		break;
	    case 3: // bind expression
		bs = new BetaMemoryShape("", eventHandler);
		inside.add("" + conditionId, new ShapeComponent(bs));
		inside.add("" + conditionId, new VArrowComponent());
		inside.add("" + conditionId, new VArrowComponent());
		// The expression node is held as a JoinNodeComponent, and its expression text is shown
		// only as its tooltip.
		JoinNodeComponent expressionNode = new ExpressionNodeComponent();
		expressionNode.setToolTipText(cond.getExpression());
		inside.add("" + conditionId, expressionNode);
		inside.add("" + conditionId, new HArrowComponent(false));
		break;
	    default:
		break;
	    }
	    // Advances once per condition, whatever its type.
	    conditionId++;
	}
	// Components were added after the panel was shown, so layout and paint are requested again.
	revalidate();
	repaint();
    }
}
