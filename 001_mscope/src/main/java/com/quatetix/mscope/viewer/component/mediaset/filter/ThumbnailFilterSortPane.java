/*
 * Swing panel that lets the user pick an attribute to filter a media set by, with a "contains"
 * text value, and an attribute to sort it by. Each choice is passed to actions looked up in the
 * given action set. The constructor builds the widgets through SwingUtils.doOnSwingEventThread and
 * fills the combo boxes from the provider's current media set. It then registers two observers: a
 * media set change refills the combo boxes and refreshes the widgets, while a model change only
 * copies the stored filter and sort values back into the widgets. Call destroy() to detach both
 * observers and empty the panel.
 */
package com.quatetix.mscope.viewer.component.mediaset.filter;

import com.quatetix.mscope.common.mediaset.AttributeIdentifier;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.wrapper.AbstractActionNGWithParamWrapper;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.commonviewer.common.view.buttons.SimpleActionNoParamButton;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingModelNGObserver;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingProviderObserver;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ThumbnailFilterSortPane extends JPanel {

   private final ObservableProvider<ViewerMediaSet>  mediaSetProvider;
   private final ModelNG<MediaSetFilterParameter>    sortFilterModel;
   private final ActionSet<MediaSetFilterAction>     actionSet               ;
   /**
    * Its first item is always the MediaSetFilterParameter.NO_ATTRIBUTE_SELECTION sentinel, which
    * stands for "no filter" and is followed by the media set's filtering attributes.
    */
   private final JComboBox                           filterAttributeSelectionComboBox = new JComboBox();
   private final JTextField                          filterValueTextField    = new JTextField (8);
   /**
    * Holds only the media set's sorting attributes, with no sentinel entry.
    */
   private final JComboBox                           sortAttributeSelectionComboBox   = new JComboBox();
   
   
   public ThumbnailFilterSortPane (ObservableProvider<ViewerMediaSet>  mediaSetProvider,
                                   ModelNG<MediaSetFilterParameter>    sortFilterModel,
                                   ActionSet<MediaSetFilterAction>     actionSet) {
      this.mediaSetProvider = mediaSetProvider;
      this.sortFilterModel = sortFilterModel;
      this.actionSet = actionSet;
      
      initScene();
      
      // The observers are added only after the scene setup has been handed to
      // doOnSwingEventThread.
      mediaSetProvider.addObserver (mediaSetObserver);
      sortFilterModel.addObserver(modelObserver);
      
   }
   
   /**
    * Removes both observers and nulls their fields, then clears the children and layout on the
    * Swing event thread.
    */
   public void destroy(){
      
      mediaSetProvider.removeObserver (mediaSetObserver);
      mediaSetObserver = null;
      
      sortFilterModel.removeObserver(modelObserver);
      modelObserver = null;
      
      SwingUtils.doOnSwingEventThread(new Runnable(){

         public void run() {
            removeAll();
            setLayout(null);
         }

      });
      
   }
   
   private void initScene(){
      
      SwingUtils.doOnSwingEventThread (new Runnable() {

         public void run() {
            
            // Both wrappers hold the combo boxes and text field themselves and read their contents
            // only when run, so they always act on the current widget state.
            SortUpdateActionListener sortUpdateAction = new SortUpdateActionListener(sortAttributeSelectionComboBox, actionSet.getAction (MediaSetFilterAction.SET_SORTING_ATTRIBUTE_ACTION));
            FilterUpdateAction filterUpdateAction = new FilterUpdateAction(filterAttributeSelectionComboBox, filterValueTextField, actionSet.getAction (MediaSetFilterAction.SET_ATTRIBUTE_FILTER_ACTION));
            
            setLayout (new BoxLayout (ThumbnailFilterSortPane.this, BoxLayout.Y_AXIS));
            setBorder (BorderFactory.createEtchedBorder()); 
            add (createFilteringComponent (filterUpdateAction));
            add (createSortingComponent (sortUpdateAction));
            // The same FilterUpdateAction instance backs the update button and the Enter key in
            // the text field, so both send the same filter.
            add (createActionsComponent (filterUpdateAction, actionSet.getAction (MediaSetFilterAction.UNSET_FILTERING_SORTING_ACTION)));
            
            // The combo boxes must be filled before updateView, because JComboBox.setSelectedItem
            // does nothing for an item that is not in a non-editable combo's list. updateEnabled
            // also reads the item counts.
            fillComboBoxes();
            updateView();
            updateEnabled();
            validate();
            
         }
         
      });
      
   }
   
   private void updateEnabled(){
      // With no filtering attributes the filter combo has one item, the sentinel. The pane then
      // stays enabled only if the sort combo has a selection, which a non-empty
      // DefaultComboBoxModel sets to its first item.
      setEnabled (sortAttributeSelectionComboBox.getSelectedObjects().length > 0 || filterAttributeSelectionComboBox.getItemCount() > 1);
   }
   
   private JComponent createFilteringComponent (final FilterUpdateAction filterAction){
      
      filterValueTextField.addKeyListener (new KeyAdapter(){
         
         @Override
         public void keyReleased(KeyEvent ke) {
            // Enter ends a filter edit; other keys only change the text until the filter is sent.
            if( ke.getKeyChar () == '\n' )
               filterAction.execute ("user");
         }
         
      });
      
      JPanel panel = new JPanel (new BorderLayout());
      panel.setBorder (BorderFactory.createTitledBorder (TranslationUtil.getMessage("viewer.views.tools.thumbnails.filterby"))); //$NON-NLS-1$
      panel.add (filterAttributeSelectionComboBox, BorderLayout.NORTH);
      panel.add (new JLabel(TranslationUtil.getMessage("viewer.views.tools.thumbnails.contains")), BorderLayout.WEST); //$NON-NLS-1$
      panel.add (filterValueTextField, BorderLayout.EAST);
      // The minimum size is pinned to the preferred size so the vertical BoxLayout does not
      // squeeze the titled panel below its natural size.
      panel.setMinimumSize (panel.getPreferredSize());
      return panel;
   }
   
   private JComponent createSortingComponent (final SortUpdateActionListener sortAction){
      
      // Every ItemEvent reaches the sort action, including the deselect and select pair that a
      // single change fires. Calls to setSelectedItem from updateView fire these events too, so
      // the sort action runs each time, reading the combo's current selection.
      sortAttributeSelectionComboBox.addItemListener(new ComboBoxItemListener(new ComboBoxItemChangeController(){
    
         public void processChange() {
            sortAction.actionPerformed();
         }
       
      }));
      
      JPanel panel = new JPanel (new BorderLayout());
      panel.setBorder (BorderFactory.createTitledBorder (TranslationUtil.getMessage("viewer.views.tools.thumbnails.sortby"))); //$NON-NLS-1$
      panel.add (sortAttributeSelectionComboBox, BorderLayout.CENTER);
      panel.setMinimumSize (panel.getPreferredSize());
      return panel;
   }
   
   /**
    * The FilterUpdateAction is passed here through its ActionNGNoParam type, so the button runs it
    * without an argument and the wrapper supplies the value.
    */
   private JComponent createActionsComponent(ActionNGNoParam filterAction, ActionNGNoParam resetAction){
      
      JPanel panel    = new JPanel(new FlowLayout(FlowLayout.CENTER));
      JButton updateButton = new SimpleActionNoParamButton(filterAction);
      JButton resetButton = new SimpleActionNoParamButton(resetAction);
      
      panel.add (updateButton);
      panel.add (resetButton);
      panel.setMinimumSize (panel.getPreferredSize());
   
      return panel;
      
   }
   
   /**
    * Copies the model's filter and sort parameters into the widgets. A missing filter, or one
    * without a field, shows the sentinel and an empty text field.
    */
   private void updateView(){
      
      AttributeMediaFilter filter = sortFilterModel.getValue(MediaSetFilterParameter.ATTRIBUTE_FILTER_PARAMETER);
      AttributeIdentifier sortField = sortFilterModel.getValue(MediaSetFilterParameter.SORTING_ATTRIBUTE_PARAMETER);
      
      
      if( filter == null || filter.getFilterField() == null){
         setComboBoxSelectedItem(MediaSetFilterParameter.NO_ATTRIBUTE_SELECTION, filterAttributeSelectionComboBox);
         setTextField("", filterValueTextField); //$NON-NLS-1$
      }else{
         setComboBoxSelectedItem(filter.getFilterField (), filterAttributeSelectionComboBox);
         setTextField (filter.getFilterString(), filterValueTextField);
      }
      
      
      
      // Null, NO_ATTRIBUTE_IDENTIFIER and the sentinel all count as "no sort field".
      if( sortField == null || sortField == AttributeIdentifier.NO_ATTRIBUTE_IDENTIFIER || 
            sortField  == MediaSetFilterParameter.NO_ATTRIBUTE_SELECTION){
         // No sorting field set: fall back to the media set's default sorting attribute
         ViewerMediaSet mediaSet = mediaSetProvider.getValue();
         setComboBoxSelectedItem(mediaSet.getDefaultSortingAttribute(), sortAttributeSelectionComboBox);
      }else{
         setComboBoxSelectedItem(sortField, sortAttributeSelectionComboBox);
      }
      
      repaint();
      
   }
   
   /**
    * Filter list example: three filtering attributes give a four-slot array, with the sentinel at
    * index 0 and the three attributes copied in from index 1.
    */
   private void fillComboBoxes(){
      
      ViewerMediaSet mediaSet = mediaSetProvider.getValue();
      
      Object []filterAttributes = CollectionUtil.getItemsAsArray (mediaSet.getFilteringAttributeIdentifiers ());
      // The array's runtime type is AttributeIdentifier[], so storing the sentinel, or any copied
      // element that is not an AttributeIdentifier, would throw ArrayStoreException.
      Object []comboBoxFilterAttributes = new AttributeIdentifier[filterAttributes.length + 1];
      comboBoxFilterAttributes[0] = MediaSetFilterParameter.NO_ATTRIBUTE_SELECTION;
      System.arraycopy (filterAttributes, 0, comboBoxFilterAttributes, 1, filterAttributes.length);
      
      setComboBoxItems (comboBoxFilterAttributes, 
              filterAttributeSelectionComboBox);
      setComboBoxItems (CollectionUtil.getItemsAsArray (mediaSet.getSortingAttributeIdentifiers ()), 
              sortAttributeSelectionComboBox);
   }
   
   /**
    * Replaces the whole model. A DefaultComboBoxModel built from a non-empty array selects its
    * first element, so the filter combo starts on the sentinel.
    */
   @SuppressWarnings({"rawtypes","unchecked"})
   private void setComboBoxItems (Object []items, JComboBox combobox){      
      if( combobox != null )
         combobox.setModel(new DefaultComboBoxModel(items));
   }
   
   /**
    * Items are compared by toString, so an item whose text matches the current selection is not
    * set again, and no extra item event fires. A null item is ignored.
    */
   private void setComboBoxSelectedItem(Object item, JComboBox combobox){
      Object selectedItem = combobox != null ? combobox.getSelectedItem () : null;
      if( item != null && 
            combobox != null && 
            !item.toString().equals (selectedItem != null ? selectedItem.toString() : null) )
               combobox.setSelectedItem(item);
   }
   
   /**
    * A null value is shown as an empty field, never as the text "null".
    */
   private void setTextField(String value, JTextField textField) {
      if( textField != null)
         textField.setText( value != null ? value : ""); //$NON-NLS-1$
   }

   /**
    * Applies the flag to each direct child, the three sub-panels, and does not call super, so the
    * panel's own enabled state stays unchanged.
    */
   @Override
   public void setEnabled(boolean enabled) {
      for( Component component : getComponents())
         component.setEnabled (enabled);
   }
   
   /**
    * Forwards every item event, whether SELECTED or DESELECTED, to the controller without looking
    * at the event.
    */
   private static class ComboBoxItemListener implements ItemListener{

      ComboBoxItemChangeController controller;
      
      public ComboBoxItemListener(ComboBoxItemChangeController controller) {
         this.controller = controller;
      }

      public void itemStateChanged (ItemEvent itemEvent) {
         controller.processChange();
      }
      
   }
   
   private interface ComboBoxItemChangeController {
      public void processChange();
   }
   
   /**
    * The filter value is taken from the widgets when the action runs. A selection that is not an
    * AttributeIdentifier, or that is either "no attribute" marker, yields
    * AttributeMediaFilter.NO_FILTER.
    */
   private static class FilterUpdateAction extends AbstractActionNGWithParamWrapper<AttributeMediaFilter>{

      private final JComboBox  filterFieldSource;
      private final JTextField filterValueSource;
      
      private FilterUpdateAction (JComboBox  filterFieldSource,
                                  JTextField filterValueSource,
                                  ActionNGWithParam <AttributeMediaFilter> delegate ) {
         super(delegate);
         this.filterFieldSource = filterFieldSource;
         this.filterValueSource = filterValueSource;
      }

      @Override
      protected AttributeMediaFilter getCurrentValue () {

         Object item = filterFieldSource.getSelectedItem();
         if( !(item instanceof AttributeIdentifier) || 
               item == AttributeIdentifier.NO_ATTRIBUTE_IDENTIFIER || item == MediaSetFilterParameter.NO_ATTRIBUTE_SELECTION )
            return AttributeMediaFilter.NO_FILTER;
         
         AttributeIdentifier filteringAttributeIdentifier = (AttributeIdentifier)item;
         String filterValue = filterValueSource.getText();

         // For example, a selected attribute with the text "abc" gives a filter on that attribute
         // with the string "abc". Empty text is passed through as "".
         return new AttributeMediaFilterImpl(filteringAttributeIdentifier, filterValue);
      }

   }
   
   /**
    * Sends the sort combo's current selection to the delegate, marked with the source "user".
    */
   private static class SortUpdateActionListener implements ActionListener{
      
      private final ActionNGWithParam <AttributeIdentifier> delegate;
      private final JComboBox  sortFieldSource;
      
      private SortUpdateActionListener(JComboBox  sortFieldSource, 
                                        ActionNGWithParam <AttributeIdentifier> delegate) {
         this.delegate = delegate;
         this.sortFieldSource = sortFieldSource;
      }
      
      public void actionPerformed (ActionEvent e) {
         this.actionPerformed();
      }
      
      public void actionPerformed(){
         
         Object item = sortFieldSource.getSelectedItem();
         // A null selection, such as an empty sort list, fails the instanceof check, so nothing is
         // sent.
         if( !(item instanceof AttributeIdentifier) )
            return;
         
         AttributeIdentifier sortingAttributeIdentifier = (AttributeIdentifier)item;
         
         delegate.execute(sortingAttributeIdentifier, "user");
      }
      
   }
   
   private ProviderObserver <ViewerMediaSet> mediaSetObserver = new AbstractSwingProviderObserver<ViewerMediaSet>() {
      
      @Override
      protected void swingObservableUpdate (ObservableProvider <ViewerMediaSet> observable,
                                            ViewerMediaSet parameter) {
         // Disables the children first, then refills the combo boxes. updateEnabled enables them
         // again only if the new media set offers attributes.
         ThumbnailFilterSortPane.this.setEnabled (false);
         fillComboBoxes();
         updateEnabled();
         updateView();
      }
      
   };
   
   private ModelNGObserver<MediaSetFilterParameter> modelObserver = new AbstractSwingModelNGObserver<MediaSetFilterParameter>(){
      
      @Override
      protected void swingObservableUpdate (ModelNG <MediaSetFilterParameter> model,
                                            ModelUpdate <MediaSetFilterParameter> mediaSetFilterParameterModelUpdate) {
         // A model change never changes which attributes are offered, so only the selections and
         // the text are refreshed.
         updateView();
      }
      
   };
   
}
