/**
 * Web alarm console of the SBC driver (view sbc:SbcAlarmConsole), an AMD module.
 *
 * Before a force clear it asks the station, through the RPC sbc:SbcUtilRpc.checkForceClear with
 * {records: [{uuid}]}, whether the selected alarm records may be cleared. An empty answer lets the
 * force clear go ahead; any other answer is the reason it may not, shown to the user instead.
 */
define([], function () {
  'use strict';

  /**
   * @param {Object} host what the console page offers:
   *   rpc(typeSpec, method, args) -> Promise of the method's result,
   *   forceClear(records) -> Promise, the host's force clear of the records,
   *   showMessage(text) shows a text to the user.
   */
  function SbcAlarmConsole(host) {
    this.host = host;
  }

  /**
   * Force clears the records (each with a uuid) once the station allows it.
   * @returns {Promise} of true when cleared, false when refused
   */
  SbcAlarmConsole.prototype.forceClear = function (records) {
    var host = this.host;
    var data = {
      records: records.map(function (record) {
        return { uuid: String(record.uuid) };
      })
    };
    return host.rpc('sbc:SbcUtilRpc', 'checkForceClear', [ data ]).then(function (text) {
      if (text) {
        host.showMessage(text);
        return false;
      }
      return Promise.resolve(host.forceClear(records)).then(function () {
        return true;
      });
    });
  };

  return SbcAlarmConsole;
});
