/*
 * Arranges the nodes of a rule network as stacked rows, one per condition, each row holding the
 * components added under the same constraint name. Rows are visited in the order "0", "1", ... up
 * to the number of distinct names, starting at y = 10, and each row's returned height moves the
 * next one down. The kind of node a row contains picks a routine that sets absolute bounds on its
 * beta memory, join or negative node, alpha memory, arrows or nested graph panel. A flag carried
 * from row to row drops the beta memory of a positive row that follows a negative one.
 * preferredLayoutSize runs the same pass, so measuring also repositions the children.
 */
package org.valledor.tool.ui.component;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.JPanel;

import org.valledor.tool.ui.RulesGraphPanel;

public class NetworkLayout implements LayoutManager {
    
    /**
     * Groups of components keyed by constraint name; insertion order within a group decides which
     * arrow or NCC shape counts as first or second.
     */
    private HashMap<String, LinkedList<Component>> map = new HashMap<String, LinkedList<Component>>();
    /**
     * Number of distinct names seen; it grows only when a name is new, so more components under an
     * existing name leave it unchanged.
     */
    private int conditionLength;
    @Override
    public void addLayoutComponent(String name, Component comp) {
        LinkedList<Component> list = map.get(name);
        
        if(list == null) {
            conditionLength++;
            list = new LinkedList<Component>();
            map.put(name, list);
        }
        
        list.add(comp);
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public void layoutContainer(Container parent) {
        int y = 10;
        boolean isPreviousNegative = false;
        for(int i = 0; i < conditionLength; i++) {
            // Rows are looked up by decimal index, so constraint names are expected to be "0"
            // through conditionLength - 1.
            LinkedList<Component> list = map.get(""+i);
            Rectangle rect = layout(y, list, isPreviousNegative);
            // Set after the row is placed, so the flag always describes the row directly above the
            // next one.
            isPreviousNegative = getConditionType(list) == 1;
            y += rect.getHeight();
        }
    }
    
    public Rectangle layout(int y, LinkedList<Component> list, boolean isPreviousNegative) {
        // Types 0 and 3 share the positive layout and an unknown type returns an empty rectangle
        // that adds no height; every row starts at x = 10.
        switch(getConditionType(list)) {
            case 0:
                return layoutPositiveCondition(10, y, list, isPreviousNegative);
                
            case 1:
                return layoutNegativeCondition(10, y, list);
                
            case 2:
                return layoutConyuntiveNegation(10, y, list);
                
            case 3:
                return layoutPositiveCondition(10, y, list, isPreviousNegative);
            default:
                return new Rectangle(0,0,0,0);
        }
    }

    /**
     * Places a nested graph panel at x + 50 with a vertical arrow along its left edge, then two
     * NCC shapes under the panel, the second 15 pixels right of the first and joined to it by a
     * 15-pixel arrow. The group is expected to hold the panel, two horizontal arrows, two vertical
     * arrows and two NCC shapes. Returned height is panel plus NCC height; the width value is x +
     * 100 + panel width.
     */
    public Rectangle layoutConyuntiveNegation(int x, int y, LinkedList<Component> list) {
        RulesGraphPanel rulesGraphPanel = getRulesGraphPanel(list);
        HArrowComponent hArrow = getHArrow(list);
        VArrowComponent vArrow = getVArrow(list);
        Dimension pRulesGraphPanel = rulesGraphPanel.getPreferredSize();
        
        rulesGraphPanel.setBounds(new Rectangle(x + 50, y, (int)pRulesGraphPanel.getWidth(), 
                    (int)pRulesGraphPanel.getHeight()));
        hArrow.setBounds(x + 51, y + 45, 17, 3);
        vArrow.setBounds(x + 49, y,  7, (int)pRulesGraphPanel.getHeight());
        
        HArrowComponent hArrow2 = getHArrow2(list);
        ShapeComponent nccNodeUI = getNCCNodeUI(list);
        ShapeComponent nccNodeUI2 = getNCCNodeUI2(list);
        
        Dimension pNCCNodeUI = nccNodeUI.getPreferredSize();
        nccNodeUI.setBounds(x + 30, y + (int) pRulesGraphPanel.getHeight(), (int) pNCCNodeUI.getWidth(), (int) pNCCNodeUI.getHeight());
        nccNodeUI2.setBounds(x + 30 + (int)pNCCNodeUI.getWidth() + 15, y + (int) pRulesGraphPanel.getHeight(), (int) pNCCNodeUI.getWidth(), (int) pNCCNodeUI.getHeight());
        
        hArrow2.setBounds( x + 30 + (int) pNCCNodeUI.getWidth(), y + (int) pRulesGraphPanel.getHeight() + 17, 15, 3);
        
        VArrowComponent vArrow2 = getVArrow2(list);
        
        // Eight-pixel arrow ending at the panel's bottom edge, 23 pixels into the second NCC
        // shape; e.g. with x = 10 and an NCC width of 35 it sits at 10 + 30 + 35 + 15 + 23 = 113.
        vArrow2.setBounds( x + 30 + (int) pNCCNodeUI.getWidth() + 15 + 23, y + (int) pRulesGraphPanel.getHeight() - 8, 7, 8);
        
        return new Rectangle(
                x, 
                y, 
                x + 100 +(int)pRulesGraphPanel.getWidth(), 
                (int) pNCCNodeUI.getHeight() + (int) pRulesGraphPanel.getHeight());
    }
    
    public RulesGraphPanel getRulesGraphPanel(LinkedList<Component> list) {
        for(Component component : list) {
            if(component instanceof RulesGraphPanel) {
                return (RulesGraphPanel)component;
            }
        }
        return null;
    }
    
    /*
     * JOIN          - 0
     * NEGATIVE      - 1
     * NCC           - 2
     * EXPRESSION    - 3
     * UNKNOWN       - -1
     */
    public int getConditionType(LinkedList<Component> list) {
        // The first matching component decides the type; ShapeComponents are skipped and any other
        // JPanel marks an NCC row. Because ExpressionNodeComponent extends JoinNodeComponent, an
        // expression node already passes the join test and yields 0, which leads to the same
        // layout as 3.
        for(Component component : list) {
            if(component instanceof JoinNodeComponent) {
                return 0;
            }
            
            if(component instanceof ExpressionNodeComponent) {
                return 3;
            }
            
            if(component instanceof NegativeNodeComponent) {
                return 1;
            }
            
            if(component instanceof ShapeComponent) {
                continue;
            }
            
            if(component instanceof JPanel) {
                return 2;
            }
        }
        return -1;
    }
    
    /**
     * Stacks an optional beta memory over a join node, with the alpha memory to the join's right
     * on the same line and a horizontal arrow meeting it at mid-height. The group must hold a beta
     * memory even when it is not placed, since its width positions the join.
     */
    public Rectangle layoutPositiveCondition(int x, int y, LinkedList<Component> list, boolean isPreviousNegative) {
        int maxHeight = 0;
        ShapeComponent betaMemory = getBetaMemory(list);
        ShapeComponent alphaMemory = getAlphaMemory(list);
        JoinNodeComponent joinNode = getJoinNode(list);
        HArrowComponent hArrow = getHArrow(list);
        
        VArrowComponent vArrow = getVArrow(list);
        VArrowComponent vArrow2 = getVArrow2(list);
        
        // 35 + 10 covers the join row and its gap; the beta memory's height is added only when it
        // is shown.
        maxHeight += 35;
        maxHeight += 10;
        int width = (int) betaMemory.getPreferredSize().getWidth();
        int betaHeight = 0;
        
        // After a negative row the beta memory keeps its old bounds and betaHeight stays 0, so the
        // join moves up to y + 20.
        if(!isPreviousNegative) {
            betaHeight = (int) betaMemory.getPreferredSize().getHeight();
            betaMemory.setBounds(x, y + 10, width, (int) betaMemory.getPreferredSize().getHeight());
            vArrow.setBounds(59, y + 45, 15, 10);
        }
        
        maxHeight += betaHeight;
        
        // Centres the join under the beta memory: with x = 10, width 100 and a 35-wide join it
        // lands at 10 + 65 / 2 = 42 by integer division.
        joinNode.setBounds(x + (width - (int) joinNode.getPreferredSize().getWidth()) / 2, y  + betaHeight + 20 , (int) joinNode.getPreferredSize().getWidth(), (int) joinNode.getPreferredSize().getHeight());
        
        // x now marks the alpha memory's left edge: beta width plus the horizontal arrow's
        // preferred width past the row start.
        x += betaMemory.getPreferredSize().getWidth() + hArrow.getPreferredSize().getWidth();
        
        if(alphaMemory != null) {
            int height = (int) alphaMemory.getPreferredSize().getHeight();
            alphaMemory.setBounds(x, y  + betaHeight + 20, (int) alphaMemory.getPreferredSize().getWidth(), height);
            // The arrow runs from a fixed x of 59, independent of the x argument, to the alpha
            // memory's left edge, so its width is x - 59.
            hArrow.setBounds(59, y + betaHeight + 20 + height/2, x - 59, 3);
        }
        
        // Down arrow placed below the row's content at y + maxHeight + 10.
        vArrow2.setBounds(59, y + maxHeight + 10, 15, 10);
        
        // Without an alpha memory the width term falls back to beta width plus 35.
        int ancho = 0;
        if(alphaMemory != null) {
            ancho = (int)alphaMemory.getPreferredSize().getWidth();
        } else {
            ancho = width + 35;
        }
        
        // x is walked back to the row start; the width field holds the alpha memory's right edge,
        // and the height is maxHeight + 10, e.g. 55 when the beta memory is hidden.
        return new Rectangle(
                        x - (int) ( betaMemory.getPreferredSize().getWidth() + hArrow.getPreferredSize().getWidth()), 
                        y, 
                        x + ancho, 
                        maxHeight + 10);
    }
    
    /**
     * Centres the negative node in a 105-pixel column, draws a 200-pixel arrow from its centre
     * toward the alpha memory and places the alpha memory past that column; the group is expected
     * to hold both nodes, a horizontal and a vertical arrow.
     */
    public Rectangle layoutNegativeCondition(int x, int y, LinkedList<Component> list) {
        ShapeComponent alphaMemory = getAlphaMemory(list);
        NegativeNodeComponent negativeNode = getNegativeNode(list);
        
        HArrowComponent hArrow = getHArrow(list);
        VArrowComponent vArrow = getVArrow(list);
        
        int width = (int) negativeNode.getPreferredSize().getWidth();
        int height = (int) negativeNode.getPreferredSize().getHeight();
        
        // With x = 10 and a 35-wide node, x2 = 10 + 70 / 2 = 45, and the arrow then starts at the
        // node centre, 45 + 17 = 62.
        int x2 = x + (105 - width) / 2;
        
        negativeNode.setBounds(x2, y + 10, width, height);
        
        int height2 = (int) alphaMemory.getPreferredSize().getHeight();
        hArrow.setBounds(x2 + width/2, y + 10 + height2/2, 200, 3);
        
        // The alpha memory goes after the full 105-pixel column plus the arrow's preferred width,
        // not right after the node.
        x2 = x + 105  + (int)hArrow.getPreferredSize().getWidth();
        
        alphaMemory.setBounds(x2, y + 10, (int) alphaMemory.getPreferredSize().getWidth(), height2);
        vArrow.setBounds(59, y + height + 10, 15, 10);
        // Height is the node height plus 15, e.g. 50 for a 35-pixel node; width is the alpha
        // memory's right edge.
        return new Rectangle(x, y, x2 + (int)alphaMemory.getPreferredSize().getWidth(), height+15);
    }
    
    public JoinNodeComponent getJoinNode(LinkedList<Component> list) {
        for(Component c : list) {
            if(c instanceof JoinNodeComponent) {
                return (JoinNodeComponent)c;
            }
        }
        
        return null;
    }
    
    public NegativeNodeComponent getNegativeNode(LinkedList<Component> list) {
        for(Component c : list) {
            if(c instanceof NegativeNodeComponent) {
                return (NegativeNodeComponent)c;
            }
        }
        
        return null;
    }
    
    /**
     * The literal is on the left of equals, so a shape whose type is null simply does not match.
     */
    public ShapeComponent getBetaMemory(LinkedList<Component> list) {
        for(Component c : list) {
            if(c instanceof ShapeComponent) {
                ShapeComponent shape = (ShapeComponent)c;
                if("betaMemory".equals(shape.getType())) {
                    return shape;
                }
            }
        }
        
        return null;
    }
    
    public ShapeComponent getAlphaMemory(LinkedList<Component> list) {
        for(Component c : list) {
            if(c instanceof ShapeComponent) {
                ShapeComponent shape = (ShapeComponent)c;
                if("alphaMemory".equals(shape.getType())) {
                    return shape;
                }
            }
        }
        
        return null;
    }
    
    public HArrowComponent getHArrow(LinkedList<Component> list) {
        for(Component c : list) {
            if(c instanceof HArrowComponent) {
                return (HArrowComponent)c;
            }
        }
        
        return null;
    }
    
    /**
     * Second HArrowComponent in insertion order: the post-increment lets the first match pass with
     * i = 0 and returns on the next; null when fewer than two exist.
     */
    public HArrowComponent getHArrow2(LinkedList<Component> list) {
        int i = 0;
        for(Component c : list) {
            if(c instanceof HArrowComponent) {
                if(i++ > 0) {
                    return (HArrowComponent)c;
                }
            }
        }
        
        return null;
    }
    
    public ShapeComponent getNCCNodeUI(LinkedList<Component> list) {
        for(Component c : list) {
            if(c instanceof ShapeComponent) {
                ShapeComponent shape = (ShapeComponent)c;
                if("NCC".equals(shape.getType())) {
                    return shape;
                }
            }
        }
        
        return null;
    }
    
    /**
     * Same counting as getHArrow2, restricted to ShapeComponents of type "NCC".
     */
    public ShapeComponent getNCCNodeUI2(LinkedList<Component> list) {
        int i = 0;
        for(Component c : list) {
            if(c instanceof ShapeComponent) {
                ShapeComponent shape = (ShapeComponent)c;
                if("NCC".equals(shape.getType())) {
                    if(i++ > 0) {
                        return shape;
                    }
                }
            }
        }
        
        return null;
    }
    
    public VArrowComponent getVArrow(LinkedList<Component> list) {
        for(Component c : list) {
            if(c instanceof VArrowComponent) {
                return (VArrowComponent)c;
            }
        }
        
        return null;
    }
    
    /**
     * Second VArrowComponent in insertion order, or null.
     */
    public VArrowComponent getVArrow2(LinkedList<Component> list) {
        int i = 0;
        for(Component c : list) {
            if(c instanceof VArrowComponent) {
                if(i++ > 0) {
                    return (VArrowComponent)c;
                }
            }
        }
        return null;
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        // Minimum equals preferred, so the container is asked for the full laid-out size.
        return preferredLayoutSize(parent);
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        // Repeats layoutContainer's pass, so each call also sets the children's bounds; width is
        // the largest x + width over all rows and height the final y.
        int y = 10;
        int width = 0;
        boolean isPreviousNegative = false;
        for(int i = 0; i < conditionLength; i++) {
            LinkedList<Component> list = map.get(""+i);
            Rectangle rect = layout(y, list, isPreviousNegative);
            isPreviousNegative = getConditionType(list) == 1;
            y += rect.getHeight();
            width = Math.max(width, (int)(rect.getX() + rect.getWidth()));
        }
        return new Dimension(width, y);
    }
}
