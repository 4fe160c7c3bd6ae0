// Talks to the app: each action is a ugremote link with a JSON list of {action, params}.
function ug(action, params) {
  window.location.href = 'ugremote://marketing?json=' +
      encodeURIComponent(JSON.stringify([{action: action, params: params || {}}]));
}
// Shows the page and asks the app for the local prices of the products it offers, in one message.
function showWithPrices(products) {
  window.location.href = 'ugremote://marketing?json=' + encodeURIComponent(JSON.stringify([
      {action: 'splash_show', params: {}}, {action: 'local_prices', params: {products: products}}]));
}
function buy(productId) {
  ug('buy_product', {product_id: productId});
}
// The app raises its events here (local prices, back button, purchase finished).
var UGAPP = {
  trigger: function (name, data) {
    if (name === 'system:buttonBackTap') {
      ug('close');
    } else if (name === 'purchase:localPrices' && data) {
      for (var i = 0; i < data.length; i++) {
        var el = document.getElementById('price_' + data[i].name);
        if (el) {
          el.textContent = data[i].priceValue + ' ' + data[i].currency;
        }
      }
    }
  }
};
